package com.intellij.database.util

/**
 * The case rules for plain (unquoted) and quoted names.
 */
data class Casing(val plain: Case, val quoted: Case) {
  /** The case of plain names when plain is true, else of quoted ones. */
  fun choose(plain: Boolean): Case = if (plain) this.plain else quoted

  companion object {
    /**
     * Same as the constructor, kept static for Java callers.
     */
    @JvmStatic
    fun create(plain: Case, quoted: Case): Casing = Casing(plain, quoted)
  }
}
