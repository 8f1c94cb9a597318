/*
 * Returns the fixed description text for the feature counting lines in a proposal.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal object LinesCountDescription : () -> String {
  override fun invoke(): String = "Number of lines in the proposal"
}
