package com.intellij.ml.inline.completion.impl.logs.mlApi

import kotlin.ranges.IntRange
import kotlin.ranges.until

class TokensInfo(
  val text: String,
  val tokens: List<String>,
  val probabilities: DoubleArray,
  val normalizedProbabilities: DoubleArray?,
  val hypothesesTokenScores: DoubleArray?,
  val hypothesesNormalizedTokenScores: DoubleArray?,
  val tokenEntropies: DoubleArray?
) {
  /**
   * Returns per-token data trimmed to the tokens covering newText, or null if the joined tokens do
   * not contain it. Token boundaries are kept, so the result may cover more text than newText.
   */
  fun adjustToText(newText: String, leavePrefix: Boolean = false): TokensInfo? {
    val tokensText = tokens.joinToString(separator = "")
    // Unchanged text that also matches the joined tokens reuses this instance.
    if (newText == text && newText == tokensText) return this
    if (!tokensText.contains(newText)) {
      return null
    }
    val range = findTokensRange(newText, tokensText, leavePrefix) ?: return null
    if (range.isEmpty()) return null
    return range.slice(newText)
  }

  private fun IntRange.slice(newText: String): TokensInfo? {
    if (isEmpty()) {
      return null
    }
    return TokensInfo(
      newText,
      tokens.slice(this),
      probabilities.slice(this).toDoubleArray(),
      normalizedProbabilities?.slice(this)?.toDoubleArray(),
      hypothesesTokenScores?.slice(this)?.toDoubleArray(),
      hypothesesNormalizedTokenScores?.slice(this)?.toDoubleArray(),
      tokenEntropies?.slice(this)?.toDoubleArray()
    )
  }

  /**
   * Maps the first character occurrence of newText to a token index range. With tokens
   * "ab","cd","ef" and newText "de", the prefix is 3, the start loop stops after "cd" at 4 > 3 so
   * start steps back to 1, and the end loop adds "cd" and "ef" to reach 4 ≥ 2 + 1, giving 1 until 3.
   */
  private fun findTokensRange(newText: String, tokensText: String, leavePrefix: Boolean): IntRange? {
    val prefixSize = tokensText.indexOf(newText)
    if (prefixSize == -1) return null
    var startIdx = 0
    var accumulatedPrefixSize = 0
    while (accumulatedPrefixSize < prefixSize) {
      accumulatedPrefixSize += tokens[startIdx].length
      startIdx++
    }
    if (accumulatedPrefixSize > prefixSize) {
      startIdx--
      accumulatedPrefixSize -= tokens[startIdx].length
    }
    var endIdx = startIdx
    var accumulatedTextSize = 0
    while (accumulatedTextSize < newText.length + prefixSize - accumulatedPrefixSize) {
      accumulatedTextSize += tokens[endIdx].length
      endIdx++
    }
    // With leavePrefix the range starts at the first token, keeping everything before newText.
    if (leavePrefix) startIdx = 0
    return startIdx until endIdx
  }
}
