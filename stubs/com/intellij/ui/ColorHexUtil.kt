// Stand-in for the platform's hex colours: #rgb, #rgba, #rrggbb and #rrggbbaa.
package com.intellij.ui

import java.awt.Color

object ColorHexUtil {
  @JvmStatic
  fun fromHex(str: String): Color {
    val hex = str.removePrefix("#").removePrefix("0x")
    val full = if (hex.length == 3 || hex.length == 4) hex.map { "$it$it" }.joinToString("") else hex
    require(full.length == 6 || full.length == 8) { "Not a colour: $str" }
    val value = full.toLongOrNull(16) ?: throw IllegalArgumentException("Not a colour: $str")
    return if (full.length == 6) Color(value.toInt())
    else Color((value shr 24).toInt() and 255, (value shr 16).toInt() and 255, (value shr 8).toInt() and 255, value.toInt() and 255)
  }
}
