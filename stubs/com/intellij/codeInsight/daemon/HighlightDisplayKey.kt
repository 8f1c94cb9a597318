// Stand-in for the platform's inspection keys: an inspection's short name as the key profiles turn it on by.
package com.intellij.codeInsight.daemon

class HighlightDisplayKey private constructor(val shortName: String) {
  override fun equals(other: Any?): Boolean = other is HighlightDisplayKey && other.shortName == shortName
  override fun hashCode(): Int = shortName.hashCode()
  override fun toString(): String = shortName

  companion object {
    /**
     * Never null here; the platform gives null for an unregistered name.
     */
    @JvmStatic
    fun find(shortName: String): HighlightDisplayKey = HighlightDisplayKey(shortName)
  }
}
