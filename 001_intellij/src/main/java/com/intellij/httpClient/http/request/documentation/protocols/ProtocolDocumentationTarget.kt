/*
 * Provides quick documentation for the protocol part of an HTTP request line in an .http file. The
 * target holds only a smart pointer and dereferences it in each compute call, so a deleted or
 * invalid element yields the invalid presentation or no documentation. The hint text is chosen
 * from two inputs: the request's scheme (https, or http or none) and the parsed protocol value. A
 * hint is given only when the enclosing request uses a known method, and computeDocumentation
 * wraps that same hint.
 */
package com.intellij.httpClient.http.request.documentation.protocols

import com.intellij.httpClient.converters.RequestBuilder
import com.intellij.httpClient.execution.RestClientBundle.message
import com.intellij.httpClient.http.request.lexer.HttpClientExtensionLexemesDefaultManager
import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ws.http.request.HttpRequestPsiConverter
import com.intellij.ws.http.request.psi.HttpRequest

class ProtocolDocumentationTarget(private val protocolElement: SmartPsiElementPointer<PsiElement>) : DocumentationTarget {

  /**
   * Recomputed on every access from the current PSI; null when the element is gone or the
   * converter cannot parse a protocol.
   */
  private val protocolValue: RequestBuilder.HttpProtocol?
    get() = protocolElement.dereference()?.let(HttpRequestPsiConverter::getProtocolValue)

  override fun createPointer(): Pointer<out DocumentationTarget> {
    // The cast relies on SmartPsiElementPointer also being a Pointer, so the platform can restore
    // the target and rebuild it around the restored element.
    val elementPointer = protocolElement as Pointer<PsiElement?>
    return Pointer.delegatingPointer(elementPointer) { protocol: PsiElement? ->
      ProtocolDocumentationTarget(protocol!!.createSmartPointer())
    }
  }

  override fun computePresentation(): TargetPresentation {
    val protocol = protocolElement.element ?: return getInvalidPresentation()
    val protocolValue = HttpRequestPsiConverter.getProtocolValue(protocol)
    if (protocolValue == null) {
      return getInvalidPresentation()
    }

    // The presentation shows the element's raw text, as written in the file.
    val s = message("http.client.protocol.doc.valid.presentation", protocol.getText())
    return TargetPresentation.builder(s).presentation()
  }

  override fun computeDocumentationHint(): String? {
    val protocol = protocolElement.element ?: return null

    // strict=true starts the search at the parent, so the protocol element itself is never
    // returned.
    val request = PsiTreeUtil.getParentOfType<HttpRequest>(protocol, HttpRequest::class.java, true) ?: return null
    val methods = HttpClientExtensionLexemesDefaultManager.getMethods()
    // Requests with a method outside the default lexeme set get no hint.
    if (!methods.contains(request.httpMethod)) {
      return null
    }

    val protocolValue = this.protocolValue
    if (request.scheme == "https") {
      return when (protocolValue) {
        RequestBuilder.HttpProtocol.HTTP_11 -> message("http.client.https.http1.documentaion")
        RequestBuilder.HttpProtocol.HTTP_2 -> message("http.client.https.http2.documentation")
        RequestBuilder.HttpProtocol.HTTP_2_PRIOR_KNOWLEDGE -> message("http.client.https.http2.pk.documentation")
        null -> null
      }
    }
    // A request line without a scheme is treated as plain http; any other scheme, e.g. "ws", falls
    // through to null below.
    if (request.scheme == "http" || request.scheme == null) {
      return when (protocolValue) {
        RequestBuilder.HttpProtocol.HTTP_11 -> message("http.client.http.http1.documentation")
        RequestBuilder.HttpProtocol.HTTP_2 -> message("http.client.http.http2.documentation")
        RequestBuilder.HttpProtocol.HTTP_2_PRIOR_KNOWLEDGE -> message("http.client.http.http2.pk.documentation")
        null -> null
      }
    }
    return null
  }

  override fun computeDocumentation(): DocumentationResult? {
    // No hint means no documentation popup at all, rather than an empty one.
    val documentaion = computeDocumentationHint() ?: return null

    return DocumentationResult.documentation(documentaion)
  }

  private fun getInvalidPresentation(): TargetPresentation {
    val s = message("http.client.protocol.doc.invalid.presentation")
    return TargetPresentation.builder(s).presentation()
  }
}
