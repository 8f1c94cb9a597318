// Stand-in for the diagram framework's helpers: the color an element's title is drawn in.
package com.intellij.uml.utils

import java.awt.Color

object UmlUtils {
  @JvmStatic
  fun getElementColor(element: Any?): Color = Color.BLACK
}
