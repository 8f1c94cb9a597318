package com.intellij.react

import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlTag

/** What React's structure view knows of components: JSX in an element's code, and which declarations are components. */
object ReactComponentContentUtil {
  /** A function or variable with JSX in it, named with a capital letter as React components are (or anonymous). */
  @JvmStatic
  fun isReactComponent(element: PsiElement): Boolean {
    if (element !is JSFunction && element !is JSVariable) return false
    // The cast relies on JSFunction and JSVariable both being JSNamedElements.
    val name = (element as JSNamedElement).name
    // The name check comes first so lower-case names skip the walk over the whole subtree; e.g.
    // "App" and anonymous ones qualify, "app" does not.
    return (name.isNullOrEmpty() || name[0].isUpperCase()) && hasJsxContent(element)
  }

  /** The element is a JSX tag or holds one. */
  @JvmStatic
  fun hasJsxContent(element: PsiElement): Boolean = element is XmlTag || element.children.any { hasJsxContent(it) }
}
