/*
 * Derives a request identity as the SHA-1 hex of a generation request's URLs, methods, schemes and
 * authorities, each group sorted and joined by "|", so input order never changes the hash.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.httpClient.actions.generation.HttpRequestUrlsGenerationRequest
import com.intellij.util.io.DigestUtil

data class RequestIdentity(val identityHash: String) {
  companion object {
    fun from(request: HttpRequestUrlsGenerationRequest): RequestIdentity {
      val stringifiedIdentity = sequence {
        yieldAll(request.urls.map { it.url }
                   .sorted())
        // Methods from all URLs are pooled before sorting, so the hash ignores which URL declares
        // which method.
        yieldAll(request.urls.flatMap { it.methods }
                   .sorted())
        yieldAll(request.context.schemes.sorted())
        yieldAll(request.context.authorities.sorted())
      }.joinToString("|")
      return RequestIdentity(DigestUtil.sha1Hex(stringifiedIdentity))
    }
  }
}
