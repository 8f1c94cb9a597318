/*
 * Builds per-token description text saying whether the named token contains a letter.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal class TokenHasLetterDescription(private val token: String) : () -> String {
  override fun invoke(): String = "True if $token contains letter"
}
