/*
 * Matches HTML attribute values that hold URLs, namely `href` on `a` tags and `action` on `form`
 * tags. It also lets a URL path injector open web URLs in `a` `href` values in the browser.
 * `aHrefPattern` is shared by both the combined pattern and the extension function.
 */
package com.intellij.javascript.microservices

import com.intellij.ide.BrowserUtil
import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.openapi.paths.GlobalPathReferenceProvider
import com.intellij.patterns.XmlAttributeValuePattern
import com.intellij.patterns.XmlPatterns
import com.intellij.patterns.XmlPatterns.xmlTag
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlAttributeValue

/**
 * The super-parent depth of 2 skips the attribute and checks the tag that owns it.
 */
internal val aHrefPattern = XmlPatterns.xmlAttributeValue()
  .withLocalName("href")
  .withSuperParent(2, xmlTag().withLocalName("a"))

internal val htmlUrlPathPattern: XmlAttributeValuePattern = XmlPatterns.xmlAttributeValue().andOr(
  aHrefPattern,
  XmlPatterns.xmlAttributeValue()
        .withLocalName("action")
        .withSuperParent(2, xmlTag().withLocalName("form")),
    )


internal fun UrlPathReferenceInjector<XmlAttributeValue>.withNavigateToBrowser(urlText: String,
                                                                               psiElement: PsiElement): UrlPathReferenceInjector<XmlAttributeValue> {
  // Both conditions must hold, so `form` `action` values and non-web URLs keep the injector's
  // default navigation.
  return if (GlobalPathReferenceProvider.isWebReferenceUrl(urlText)
      && aHrefPattern.accepts(psiElement)) {
    withCustomNavigationHandler { BrowserUtil.browse(urlText) }
  }
  else {
    this
  }
}
