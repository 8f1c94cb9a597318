package com.intellij.database.introspection

/** How much of a schema a pass reads again: all of it, what changed, or named fragments. */
enum class IntrospectionMode(val code: String) {
  /**
   * code is the short spelling, e.g. INCREMENT is "INC".
   */
  FULL("FULL"),
  INCREMENT("INC"),
  FRAGMENT("FRAG")
}
