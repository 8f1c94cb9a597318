package com.intellij.database.util

/**
 * How a database treats the letter case of names; [sensitive] says whether names that differ only
 * in case are different names.
 */
enum class Case(val sensitive: Boolean) {
  LOWER(false),
  UPPER(false),
  MIXED(false),
  EXACT(true),
}
