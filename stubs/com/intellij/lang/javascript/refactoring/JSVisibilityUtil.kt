// Stand-in for the JavaScript plug-in's visibility helpers (no attribute lists are parsed here, so every element is public):
// the icon of an element's access modifier.
package com.intellij.lang.javascript.refactoring

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.ui.IconManager
import com.intellij.ui.PlatformIcons
import javax.swing.Icon

object JSVisibilityUtil {
  /**
   * Ignores the element here; the plug-in picks the icon by its access modifier.
   */
  @JvmStatic
  fun getAccessModifierIcon(element: JSElement): Icon = IconManager.getInstance().getPlatformIcon(PlatformIcons.Public)
}
