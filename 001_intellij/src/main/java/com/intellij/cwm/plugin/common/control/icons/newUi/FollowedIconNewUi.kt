/*
 * Shows a followed state as a dashed circular outline around the icon.
 */
package com.intellij.cwm.plugin.common.control.icons.newUi

import com.intellij.ui.scale.JBUIScale
import java.awt.BasicStroke
import java.awt.Color

class FollowedIconNewUi(
  color: Color?,
  unscaledWidth: Int,
) : AbstractLineIcon(color, unscaledWidth) {
  private val borderWidth = JBUIScale.scale(2f)
  
  override val stroke: BasicStroke
    get() {
      // With a one-element dash array, dashes and gaps are both 4 long, and the pattern starts 3
      // in.
      return BasicStroke(borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 2f, floatArrayOf(4f), 3f)
    }
}
