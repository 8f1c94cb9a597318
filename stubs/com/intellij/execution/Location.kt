// Stand-in for the platform's run locations: the element a test or a console link points at.
package com.intellij.execution

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

abstract class Location<E : PsiElement> {
  abstract val psiElement: E
  abstract val project: Project
}

class PsiLocation<E : PsiElement>(override val project: Project, override val psiElement: E) : Location<E>()
