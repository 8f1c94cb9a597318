// Stand-in for the microservices plug-in's HTTP header inspection: a header name is reported unless it is a known
// header (the standard request and response headers, case-insensitive) or one the inspection takes as custom.
package com.intellij.microservices.inspection

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.microservices.MicroservicesBundle
import com.intellij.psi.PsiElement

interface HttpHeaderInspection {
  val customHeadersEnabled: Boolean
  val customHeaders: MutableSet<String>
  fun addCustomHeader(header: String)
  fun isCustomHeader(header: String, psiElement: PsiElement): Boolean
}

abstract class HttpHeaderInspectionBase : LocalInspectionTool() {
  abstract fun isCustomHeader(header: String, psiElement: PsiElement): Boolean

  fun checkHeader(holder: ProblemsHolder, header: String, anchor: PsiElement) {
    val name = header.trim()
    if (name.isEmpty() || name.lowercase() in KNOWN_HEADERS || isCustomHeader(name, anchor)) return
    holder.registerProblem(anchor, MicroservicesBundle.message("inspection.incorrect.http.header.message", name),
                           ProblemHighlightType.WARNING)
  }

  companion object {
    val KNOWN_HEADERS: Set<String> = """
      A-IM Accept Accept-CH Accept-Charset Accept-Datetime Accept-Encoding Accept-Language Accept-Patch Accept-Ranges
      Access-Control-Allow-Credentials Access-Control-Allow-Headers Access-Control-Allow-Methods Access-Control-Allow-Origin
      Access-Control-Expose-Headers Access-Control-Max-Age Access-Control-Request-Headers Access-Control-Request-Method
      Age Allow Alt-Svc Authorization Cache-Control Connection Content-Disposition Content-Encoding Content-Language
      Content-Length Content-Location Content-MD5 Content-Range Content-Security-Policy Content-Type Cookie Date DNT ETag
      Early-Data Expect Expires Forwarded From Host HTTP2-Settings If-Match If-Modified-Since If-None-Match If-Range
      If-Unmodified-Since Keep-Alive Last-Modified Link Location Max-Forwards Origin Pragma Prefer Proxy-Authenticate
      Proxy-Authorization Range Referer Refresh Retry-After Sec-Fetch-Dest Sec-Fetch-Mode Sec-Fetch-Site Sec-Fetch-User
      Server Set-Cookie Strict-Transport-Security TE Trailer Transfer-Encoding Upgrade Upgrade-Insecure-Requests
      User-Agent Vary Via WWW-Authenticate Warning X-Content-Type-Options X-Correlation-ID X-Csrf-Token X-Forwarded-For
      X-Forwarded-Host X-Forwarded-Proto X-Frame-Options X-Http-Method-Override X-Request-ID X-Requested-With
      X-XSS-Protection
    """.split(Regex("\\s+")).filter { it.isNotEmpty() }.mapTo(HashSet()) { it.lowercase() }
  }
}
