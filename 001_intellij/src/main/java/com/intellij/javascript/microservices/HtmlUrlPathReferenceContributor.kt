package com.intellij.javascript.microservices

import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.util.ProcessingContext

/** URL references in HTML: the values of `<a href>` and `<form action>` ([htmlUrlPathPattern]). */
internal object HtmlUrlPathReferenceContributor {
  /** The URL path references of an attribute value; an absolute web URL in a `href` opens in the browser. */
  class OpenInBrowserUrlPathReferenceProvider : PsiReferenceProvider() {
    override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
      // Only attribute values get references; any other element gets none.
      val value = element as? XmlAttributeValue ?: return emptyArray()
      // The attribute's text is both the URL to open and the text the path references are built
      // from.
      return UrlPathReferenceInjector.create<XmlAttributeValue>().withNavigateToBrowser(value.value, value).buildReferences(value).toTypedArray()
    }
  }
}
