/*
 * Labels a remote caret with its user's name, taking background, foreground and font style from
 * the marker attributes for that caret's user data.
 */
package com.intellij.cwm.plugin.common.carets

import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.util.ui.StartupUiUtil
import java.awt.Graphics
import javax.swing.JLabel
import javax.swing.SwingConstants

internal class UsernameComponent(caret: RemoteCaret) : JLabel(caret.userName, SwingConstants.CENTER) {

  init {
    // Surrounding spaces widen the filled background past the name's edges.
    text = " ${caret.userName} "

    val clientType = caret.data.user

    val markerAttributes = CodeWithMeColors.getMarkerAttributes(clientType)

    val bgColor = markerAttributes.backgroundColor
    val fgColor = markerAttributes.foregroundColor

    background = bgColor

    if (fgColor != null) {
      foreground = fgColor
    }

    font = StartupUiUtil.getLabelFont().deriveFont(markerAttributes.fontType)
  }

  /**
   * Fills the background itself before the label draws its text, since JLabel skips background
   * painting unless it is opaque.
   */
  override fun paintComponent(g: Graphics) {
    g.color = background
    g.fillRect(0, 0, width, height)
    super.paintComponent(g)
  }
}
