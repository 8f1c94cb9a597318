/*
 * Applies ROT13 to ASCII letters and leaves all other characters unchanged, so applying it twice
 * returns the original string.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

internal fun String.rot13() = with(toCharArray()) {
  for (i in indices) {
    val c = this[i]
    this[i] = when (c) {
      in 'a'..'m' -> c + 13
      in 'A'..'M' -> c + 13
      in 'n'..'z' -> c - 13
      in 'N'..'Z' -> c - 13
      else -> c
    }
  }
  joinToString("")
}
