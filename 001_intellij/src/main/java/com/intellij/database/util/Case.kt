package com.intellij.database.util

/**
 * How a database treats the letter case of names; [sensitive] says whether names that differ only
 * in case are different names.
 */
enum class Case(val sensitive: Boolean) {
  LOWER(false),
  UPPER(false),
  /**
   * MIXED keeps names as written, yet unlike EXACT it treats names differing only in case as one.
   */
  MIXED(false),
  EXACT(true);

  /** The name as the server keeps it. */
  fun apply(name: String): String = when (this) {
    LOWER -> name.lowercase()
    UPPER -> name.uppercase()
    MIXED, EXACT -> name
  }
}
