// Stand-in for the platform's three-valued answer: yes, no or not known.
package com.intellij.util

enum class ThreeState {
  YES, NO, UNSURE;

  companion object {
    @JvmStatic
    fun fromBoolean(value: Boolean): ThreeState = if (value) YES else NO
  }
}
