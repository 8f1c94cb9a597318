/*
 * Common shape of an ML suggestion: its text, score and details.
 */
package com.intellij.ml.inline.completion.impl

sealed interface MLCompletionProposal {
  val suggestion: String
  val score: Double

  val details: DetailsHolder
}
