package com.intellij.cwm.plugin.common.control.icons.newUi

import java.awt.Color
import javax.swing.Icon

/**
 * An icon painted in a user's color, which can change.
 */
interface ColoredIcon : Icon {
  /**
   * May be null. What is painted then is up to the implementation.
   */
  var color: Color?
}
