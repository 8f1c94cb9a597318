/*
 * Marks placeholder dynamic variables in HTTP request files and offers ReplacePlaceholderFix for
 * each one. Standalone dynamic variable elements are flagged whole. In message bodies, each
 * placeholder reference is flagged over a range widened to include its braces.
 */
package com.intellij.httpClient.http.request.codeInsight

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.http.request.HttpRequestPlaceholderUtil
import com.intellij.ws.http.request.psi.HttpDynamicVariable
import com.intellij.ws.http.request.psi.HttpMessageBody
import com.intellij.httpClient.http.request.psi.references.HttpDynamicVariableInMessageBodyReferenceProvider.HttpDynamicVariableInMessageBodyReference
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor

internal class HttpRequestPlaceholderVisitor(private val holder: ProblemsHolder) : PsiElementVisitor() {
  override fun visitElement(element: PsiElement) {
    // Standalone variables are flagged on the whole element, since the element already spans the
    // variable.
    if (element is HttpDynamicVariable && HttpRequestPlaceholderUtil.isPlaceholder(element.name)) {
      holder.registerProblem(element,
                             RestClientBundle.message("http.request.placeholder.inspection.message"),
                             ReplacePlaceholderFix())
    }
    // Inside a body, placeholders exist only as references, so the body element is flagged once
    // per placeholder reference, each time with its own sub-range.
    if (element is HttpMessageBody) {
      val text = element.text
      element.references
        .filterIsInstance<HttpDynamicVariableInMessageBodyReference>()
        .filter { HttpRequestPlaceholderUtil.isPlaceholder(it.canonicalText) }
        .forEach {
          val rangeInElement = it.rangeInElement
          // widen the reference range so that it also covers the surrounding "{{" and "}}"
          val shiftRight = text.indexOf("}}", rangeInElement.endOffset) + 2 - rangeInElement.endOffset
          // Same example: the last "{{" before offset 4 starts at 2, so shiftLeft = 4 - 2 = 2.
          val shiftLeft = rangeInElement.startOffset - text.substring(0, rangeInElement.startOffset).lastIndexOf("{{")
          // Growing [4,5) by 4 gives [4,9), and shifting it left by 2 gives [2,7), which is
          // exactly "{{x}}".
          val range = rangeInElement.grown(shiftLeft + shiftRight).shiftLeft(shiftLeft)
          holder.registerProblem(element,
                                 range,
                                 RestClientBundle.message("http.request.placeholder.inspection.message"),
                                 ReplacePlaceholderFix())
        }
    }
  }
}
