// Stand-in for the CSS plug-in's colour helpers: the colour of rgb()/rgba() arguments.
package com.intellij.psi.css.impl.util

import java.awt.Color

object CssPsiColorUtil {
  /**
   * The colour of the arguments of rgb() or rgba(): three channels (0-255 or percentages), separated by commas or spaces,
   * and an optional alpha (after a comma or a slash, 0-1 or a percentage); null when they are not that.
   */
  @JvmStatic
  fun getColorInRGBsFunctions(arguments: String): Color? {
    val parts = arguments.split(',', ' ', '/').map { it.trim() }.filter { it.isNotEmpty() }
    if (parts.size !in 3..4) return null
    fun channel(s: String): Int? =
      if (s.endsWith('%')) s.dropLast(1).toFloatOrNull()?.let { Math.round(it * 2.55f) } else s.toFloatOrNull()?.let { Math.round(it) }
    val rgb = parts.take(3).map { channel(it)?.takeIf { c -> c in 0..255 } ?: return null }
    val alpha = parts.getOrNull(3)?.let { s ->
      (if (s.endsWith('%')) s.dropLast(1).toFloatOrNull()?.div(100) else s.toFloatOrNull())?.takeIf { it in 0f..1f } ?: return null
    } ?: 1f
    return Color(rgb[0], rgb[1], rgb[2], Math.round(alpha * 255))
  }
}
