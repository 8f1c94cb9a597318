// Stand-in for the JavaScript plug-in's member chooser: an element shown in the chooser by its label.
package com.intellij.lang.javascript.generation

import com.intellij.psi.PsiElement
import javax.swing.Icon

open class JSChooserElementNode(element: PsiElement, val text: String, icon: Icon?) {
  override fun toString(): String = text

  companion object {
    /** The element's icon with the access mark over it (the mark alone when there is no icon). */
    @JvmStatic
    fun mergeWithAccessIcon(icon: Icon?, accessIcon: Icon): Icon {
      if (icon == null) return accessIcon
      return object : Icon {
        override fun paintIcon(c: java.awt.Component?, g: java.awt.Graphics, x: Int, y: Int) {
          icon.paintIcon(c, g, x, y)
          accessIcon.paintIcon(c, g, x, y + icon.iconHeight - accessIcon.iconHeight)
        }
        override fun getIconWidth(): Int = icon.iconWidth
        override fun getIconHeight(): Int = icon.iconHeight
      }
    }
  }
}
