package com.intellij.database.util.common

object StringFun {
  /** The string repeated [count] times; empty for a count of zero or less. */
  @JvmStatic
  fun replicate(s: String, count: Int): String = if (count <= 0) "" else s.repeat(count)

  /** The title with a space on each side, centered in a line of the given width filled with the pad character. */
  @JvmStatic
  fun centerAndPadAsTitle(title: String, width: Int, pad: Char): String {
    val text = " $title "
    // The odd spare column goes to the right. For example, width 11 and title "ab" give a text of
    // 4, 3 pads on the left and 4 on the right.
    val left = (width - text.length) / 2
    // A title wider than the width gets no pads, since replicate gives an empty string for a
    // negative count.
    return replicate(pad.toString(), left) + text + replicate(pad.toString(), width - text.length - left)
  }
}
