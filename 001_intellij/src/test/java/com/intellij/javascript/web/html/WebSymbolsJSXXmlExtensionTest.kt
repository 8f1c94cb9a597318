/*
 * Checks the registered WebSymbolsJSXXmlExtension on hand-built Button tags. A tag whose children
 * include a spread counts a required attribute as implicitly present, one with only a plain
 * attribute does not, and a childless tag gets no prefix declaration.
 */
package com.intellij.javascript.web.html

import com.intellij.lang.javascript.psi
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlTag
import com.intellij.xml.XmlExtension
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** The XML rules of JSX tags where web symbols are known: required attributes a spread may hold. */
class WebSymbolsJSXXmlExtensionTest {
  /**
   * Builds the tag as a `psi` proxy named Button, with children answering `getText` with the given
   * strings. Every other method returns the proxy's defaults.
   */
  private fun tag(vararg childTexts: String): XmlTag =
    psi(XmlTag::class.java, "getName" to "Button", "getChildren" to childTexts.map { psi(PsiElement::class.java, "getText" to it) }.toTypedArray())

  @Test
  fun `a JSX tag with a spread holds its required attributes, one without does not`() {
    // `single()` fails unless exactly one WebSymbolsJSXXmlExtension is registered on the
    // xmlExtension point.
    val extension = ExtensionPointName<XmlExtension>("com.intellij.xml.xmlExtension").extensionList.filterIsInstance<WebSymbolsJSXXmlExtension>().single()
    assertEquals(true, extension.isRequiredAttributeImplicitlyPresent(tag("<Button", " {...props}", "/>"), "onClick"))
    assertEquals(false, extension.isRequiredAttributeImplicitlyPresent(tag("<Button", " label=\"a\"", "/>"), "onClick"))
    assertNull(extension.getPrefixDeclaration(tag(), "v"))
  }
}
