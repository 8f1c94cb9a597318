// Stand-in for the platform's SmartPsiElementPointer: a pointer that gives back its PSI element (elements are not reparsed here).
package com.intellij.psi

import com.intellij.openapi.project.Project

interface SmartPsiElementPointer<E : PsiElement> {
  val element: E?
  val project: Project
}

class SmartPointerManager private constructor() {
  companion object {
    @JvmStatic
    fun <E : PsiElement> createPointer(element: E): SmartPsiElementPointer<E> = object : SmartPsiElementPointer<E> {
      override val element: E get() = element
      override val project: Project get() = element.project
    }
  }
}
