// Stand-in for the JavaScript plug-in's XML extension of JSX tags: a tag with a spread ({...props}) may hold any
// required attribute.
package com.intellij.lang.javascript.frameworks.jsx

import com.intellij.psi.xml.XmlTag
import com.intellij.xml.XmlExtension

open class JSXXmlExtension : XmlExtension() {
  override fun isRequiredAttributeImplicitlyPresent(tag: XmlTag?, attrName: String?): Boolean =
    tag?.children?.any { it.text.trimStart().startsWith("{...") } ?: false
}
