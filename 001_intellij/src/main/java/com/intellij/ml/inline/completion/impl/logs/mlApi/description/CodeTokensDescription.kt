/*
 * Describes a proposal token count taken by splitting on runs that are neither letters nor
 * underscores.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal object CodeTokensDescription : () -> String {
  override fun invoke(): String = "Num of tokens in proposal. Num of tokens is defined by splitting by [^a-zA-Z_]+"
}
