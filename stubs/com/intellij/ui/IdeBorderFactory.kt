// Stand-in for the platform's borders.
package com.intellij.ui

import javax.swing.border.Border
import javax.swing.border.EmptyBorder

object IdeBorderFactory {
  @JvmStatic
  fun createEmptyBorder(top: Int, left: Int, bottom: Int, right: Int): Border = EmptyBorder(top, left, bottom, right)
}
