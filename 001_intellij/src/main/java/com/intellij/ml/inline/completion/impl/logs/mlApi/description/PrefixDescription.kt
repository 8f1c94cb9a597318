/*
 * Returns the fixed description text for the feature holding the proposal's prefix length.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal object PrefixDescription : () -> String {
  override fun invoke(): String = "Prefix length of proposal"
}
