/*
 * Returns the fixed description text for the proposal's length in characters.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal object SuggestionLengthDescription : () -> String {
  override fun invoke(): String = "Length of proposal in chars"
}
