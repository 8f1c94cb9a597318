// Stand-in for the platform's named PSI: an element whose name is written in a child element, its identifier.
package com.intellij.psi

interface PsiNameIdentifierOwner : PsiElement {
  val nameIdentifier: PsiElement?
}
