// Stand-in for the platform's borders: empty and titled ones.
package com.intellij.ui

import javax.swing.BorderFactory
import javax.swing.border.Border
import javax.swing.border.EmptyBorder

object IdeBorderFactory {
  @JvmStatic
  fun createEmptyBorder(top: Int, left: Int, bottom: Int, right: Int): Border = EmptyBorder(top, left, bottom, right)

  @JvmStatic
  fun createTitledBorder(title: String, hasIndent: Boolean): Border = BorderFactory.createTitledBorder(title)
}
