package com.intellij.database.util

/**
 * The case rules for plain (unquoted) and quoted names.
 */
data class Casing(val plain: Case, val quoted: Case) {
  companion object {
    @JvmStatic
    fun create(plain: Case, quoted: Case): Casing = Casing(plain, quoted)
  }
}
