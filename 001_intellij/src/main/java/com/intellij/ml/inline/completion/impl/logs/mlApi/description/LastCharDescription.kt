/*
 * Returns the fixed description text for the feature holding the proposal's last character.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal object LastCharDescription : () -> String {
  override fun invoke(): String = "Last char of proposal"
}
