// Stand-in for the platform's completion character filter: what a character typed into an open lookup does.
package com.intellij.codeInsight.lookup

abstract class CharFilter {
  /**
   * The platform also has ADD_TO_PREFIX and HIDE_LOOKUP.
   */
  enum class Result { SELECT_ITEM_AND_FINISH_LOOKUP }

  /** The outcome for [c] typed after [prefixLength] characters of the prefix, or null to leave it to other filters. */
  abstract fun acceptChar(c: Char, prefixLength: Int, lookup: Lookup): Result?
}
