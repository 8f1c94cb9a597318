// Stand-in for the JavaScript plug-in's PSI: the reference of a destructuring shorthand property to the property it takes.
package com.intellij.lang.javascript.psi.impl

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

open class JSDestructuringPropertyReference(private val element: PsiElement, private val target: () -> PsiElement?) : PsiReference {
  override fun getElement(): PsiElement = element
  override fun resolve(): PsiElement? = target()
}
