// Stand-in for the platform's look and feel manager: the current theme, dark or light by Swing's look and feel.
package com.intellij.ide.ui

import javax.swing.UIManager

class UIThemeLookAndFeelInfo(val name: String, val isDark: Boolean)

class LafManager private constructor() {
  val currentUIThemeLookAndFeel: UIThemeLookAndFeelInfo
    get() {
      val name = UIManager.getLookAndFeel()?.name.orEmpty()
      // Guessed from name; platform themes declare darkness.
      return UIThemeLookAndFeelInfo(name, name.contains("Darcula", ignoreCase = true) || name.contains("Dark", ignoreCase = true))
    }

  companion object {
    private val instance = LafManager()

    @JvmStatic
    fun getInstance(): LafManager = instance
  }
}
