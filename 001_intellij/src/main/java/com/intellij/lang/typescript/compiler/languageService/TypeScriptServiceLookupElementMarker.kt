/*
 * In internal mode only, adds a small blue dot to the bottom-right corner of the icon of the
 * completion item it is given. The presentation's icon is wrapped once. The wrapper paints the
 * original icon, then the dot, and reports the original size.
 */
@file:JvmName("TypeScriptServiceLookupElementMarker")

package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.openapi.application.ApplicationManager
import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/** In internal mode, a completion item that a language service gave gets a marker dot on its icon. */
fun decorateLookupElementIconWithInternalLanguageServiceMarker(presentation: LookupElementPresentation) {
  if (!ApplicationManager.getApplication().isInternal) return
  val icon = presentation.icon ?: return
  // Skipping an icon that is already wrapped stops repeated decoration from stacking markers.
  if (icon !is LanguageServiceMarkedIcon) presentation.icon = LanguageServiceMarkedIcon(icon)
}

private class LanguageServiceMarkedIcon(private val icon: Icon) : Icon {
  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    icon.paintIcon(c, g, x, y)
    g.color = Color(0x3574F0)
    // For a 16x16 icon drawn at (0,0), the dot covers pixels 11 to 15 on both axes, so it stays
    // inside the icon's bounds.
    g.fillOval(x + iconWidth - 5, y + iconHeight - 5, 5, 5)
  }

  override fun getIconWidth(): Int = icon.iconWidth
  override fun getIconHeight(): Int = icon.iconHeight
}
