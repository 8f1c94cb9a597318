// Stand-in for the platform's SmartPsiElementPointer: a pointer that gives back its PSI element.
package com.intellij.psi

interface SmartPsiElementPointer<E : PsiElement> {
  val element: E?
}
