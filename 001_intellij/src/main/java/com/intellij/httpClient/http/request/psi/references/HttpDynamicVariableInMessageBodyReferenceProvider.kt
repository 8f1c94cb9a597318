package com.intellij.httpClient.http.request.psi.references

import com.intellij.httpClient.http.request.HttpRequestPsiUtils
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

/** The `{{$name(...)}}` dynamic variables of a request's message body, as references over their names. */
object HttpDynamicVariableInMessageBodyReferenceProvider {
  fun getReferencesByElement(element: PsiElement): Array<PsiReference> {
    val text = element.text
    return HttpRequestPsiUtils.collectVariablesRangesInMessageBody(text)
      .mapNotNull { HttpRequestPsiUtils.getDynamicVariableNameRange(text, it)?.takeUnless(TextRange::isEmpty) }
      .map { HttpDynamicVariableInMessageBodyReference(element, it) }
      .toTypedArray()
  }

  /** A dynamic variable's name in a message body: its range covers the name only, without `$` and arguments. */
  class HttpDynamicVariableInMessageBodyReference(private val element: PsiElement, private val range: TextRange) : PsiReference {
    override fun getElement(): PsiElement = element

    override fun getRangeInElement(): TextRange = range

    override fun getCanonicalText(): String = range.substring(element.text)
  }
}
