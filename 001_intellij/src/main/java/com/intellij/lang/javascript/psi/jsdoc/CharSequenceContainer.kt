package com.intellij.lang.javascript.psi.jsdoc

/** Tells whether a char sequence is one of a set of names. */
fun interface CharSequenceContainer {
  /**
   * Lets callers write `name in container` for any char sequence, not only for strings.
   */
  operator fun contains(value: CharSequence): Boolean
}
