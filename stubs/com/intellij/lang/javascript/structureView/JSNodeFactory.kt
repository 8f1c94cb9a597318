// Stand-in for the JavaScript plug-in's structure view: the factory of its nodes.
package com.intellij.lang.javascript.structureView

import com.intellij.psi.PsiElement
import javax.swing.Icon

interface JSNodeFactory {
  /** A node named [name] with [icon] that navigates to [element]. */
  fun create(name: String?, icon: Icon?, element: PsiElement): JSStructureViewElementBase
}
