// Stand-in for the platform's SmartPsiElementPointer: a pointer that gives back its PSI element (elements are not reparsed here).
package com.intellij.psi

import com.intellij.openapi.project.Project

interface SmartPsiElementPointer<E : PsiElement> : com.intellij.model.Pointer<E> {
  val element: E?
  val project: Project

  /** The file of the element. */
  val virtualFile: com.intellij.openapi.vfs.VirtualFile? get() = element?.let { it as? PsiFile ?: it.containingFile }?.virtualFile

  override fun dereference(): E? = element
}

fun <E : PsiElement> E.createSmartPointer(): SmartPsiElementPointer<E> = SmartPointerManager.createPointer(this)

@JvmName("createSmartPointerOf")
fun <E : PsiElement> createSmartPointer(element: E): SmartPsiElementPointer<E> = SmartPointerManager.createPointer(element)

class SmartPointerManager private constructor() {
  fun <E : PsiElement> createSmartPsiElementPointer(element: E): SmartPsiElementPointer<E> = createPointer(element)

  companion object {
    private val instance = SmartPointerManager()

    // The project is ignored here: one manager serves every project, where the platform keeps one
    // per project.
    @JvmStatic
    fun getInstance(project: Project): SmartPointerManager = instance

    @JvmStatic
    fun <E : PsiElement> createPointer(element: E): SmartPsiElementPointer<E> = object : SmartPsiElementPointer<E> {
      override val element: E get() = element
      override val project: Project get() = element.project
    }
  }
}
