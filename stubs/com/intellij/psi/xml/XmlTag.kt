// Stand-in for the platform's XML/HTML PSI: a tag, and the descriptor of what it may be (null for a tag
// no schema, HTML standard or framework knows). No parser here makes tags.
package com.intellij.psi.xml

import com.intellij.psi.PsiElement

interface XmlElementDescriptor {
  val name: String
}

interface XmlTag : PsiElement {
  val name: String
  val descriptor: XmlElementDescriptor?
}
