// Stand-in for the platform's XML PSI of an attribute: its name and value (no XML parser is here to make them).
package com.intellij.psi.xml

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.tree.IElementType

interface XmlAttribute : PsiNamedElement {
  override val name: String
  val value: String?
}

/** An attribute's value with its quotes; the value's text is the token under it. */
interface XmlAttributeValue : PsiElement {
  val value: String
}
