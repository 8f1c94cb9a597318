/*
 * Extends the JSX XML extension so that required-attribute checks and namespace prefix lookups go
 * to web symbols first.
 */
package com.intellij.javascript.web.html

import com.intellij.html.webSymbols.WebSymbolsXmlExtension
import com.intellij.lang.javascript.frameworks.jsx.JSXXmlExtension
import com.intellij.psi.impl.source.xml.SchemaPrefix
import com.intellij.psi.xml.XmlTag

class WebSymbolsJSXXmlExtension : JSXXmlExtension() {

  private val webSymbolsXmlExtension = WebSymbolsXmlExtension()

  /**
   * The JSX check runs only when web symbols does not report the attribute as implicitly present.
   */
  override fun isRequiredAttributeImplicitlyPresent(tag: XmlTag?, attrName: String?): Boolean =
    webSymbolsXmlExtension.isRequiredAttributeImplicitlyPresent(tag, attrName)
    || (super.isRequiredAttributeImplicitlyPresent(tag, attrName))

  /**
   * Only web symbols answers here, and the JSX superclass is never asked.
   */
  override fun getPrefixDeclaration(context: XmlTag, namespacePrefix: String?): SchemaPrefix? =
    webSymbolsXmlExtension.getPrefixDeclaration(context, namespacePrefix)

}
