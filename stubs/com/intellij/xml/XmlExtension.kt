// Stand-in for the XML plug-in's XmlExtension (registered under com.intellij.xml.xmlExtension): what a file's kind of
// markup adds to XML rules, such as required attributes that are present without being written.
package com.intellij.xml

import com.intellij.psi.impl.source.xml.SchemaPrefix
import com.intellij.psi.xml.XmlTag

abstract class XmlExtension {
  open fun isRequiredAttributeImplicitlyPresent(tag: XmlTag?, attrName: String?): Boolean = false

  /** The declaration of a namespace prefix in scope of [context]; none by default. */
  open fun getPrefixDeclaration(context: XmlTag, namespacePrefix: String?): SchemaPrefix? = null
}
