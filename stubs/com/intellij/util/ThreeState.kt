// Stand-in for the platform's three-valued answer: yes, no or not known.
package com.intellij.util

enum class ThreeState {
  YES, NO, UNSURE;

  fun toBoolean(): Boolean = when (this) {
    YES -> true
    NO -> false
    UNSURE -> error("UNSURE is neither true nor false")
  }

  companion object {
    @JvmStatic
    fun fromBoolean(value: Boolean): ThreeState = if (value) YES else NO
  }
}
