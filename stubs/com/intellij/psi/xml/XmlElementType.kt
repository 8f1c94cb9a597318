// Stand-in for the platform's XML element and token types that JavaScript's XML literals share.
package com.intellij.psi.xml

import com.intellij.psi.tree.IElementType

object XmlElementType {
  @JvmField val XML_TEXT = IElementType("XML_TEXT")
  @JvmField val XML_ATTRIBUTE_VALUE = IElementType("XML_ATTRIBUTE_VALUE")
}

object XmlTokenType {
  @JvmField val XML_REAL_WHITE_SPACE = IElementType("XML_REAL_WHITE_SPACE")
  @JvmField val XML_ATTRIBUTE_VALUE_TOKEN = IElementType("XML_ATTRIBUTE_VALUE_TOKEN")
}
