// Stand-in for the platform's case-insensitive hashing strategy for trove maps of strings.
package com.intellij.util.text

import gnu.trove.TObjectHashingStrategy

class CaseInsensitiveStringHashingStrategy : TObjectHashingStrategy<String> {
  override fun computeHashCode(s: String?): Int = s?.lowercase()?.hashCode() ?: 0

  override fun equals(s1: String?, s2: String?): Boolean = s1.equals(s2, ignoreCase = true)

  companion object {
    @JvmField
    val INSTANCE = CaseInsensitiveStringHashingStrategy()
  }
}
