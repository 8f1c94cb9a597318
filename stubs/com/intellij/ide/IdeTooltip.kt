// Stand-in for the platform's tooltips: a component shown by another one, at a point of it (printed, without a display).
package com.intellij.ide

import java.awt.GraphicsEnvironment
import java.awt.Point
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.PopupFactory

class IdeTooltip(val component: JComponent, val point: Point, val tipComponent: JComponent)

class IdeTooltipManager private constructor() {
  fun show(tooltip: IdeTooltip, now: Boolean, animationEnabled: Boolean) {
    if (GraphicsEnvironment.isHeadless() || !tooltip.component.isShowing) {
      (tooltip.tipComponent as? JLabel)?.text?.let { println("Tooltip: $it") }
      return
    }
    val at = tooltip.component.locationOnScreen
    PopupFactory.getSharedInstance().getPopup(tooltip.component, tooltip.tipComponent, at.x + tooltip.point.x, at.y + tooltip.point.y).show()
  }

  companion object {
    private val INSTANCE = IdeTooltipManager()

    @JvmStatic
    fun getInstance(): IdeTooltipManager = INSTANCE
  }
}
