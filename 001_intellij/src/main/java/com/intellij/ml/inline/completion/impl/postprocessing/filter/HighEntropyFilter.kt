package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import kotlin.math.ln

/**
 * Drops suggestions with a quoted run of [charset] symbols whose Shannon entropy per symbol is
 * above [limit], the mark of a random key or token. The last line before the caret is prepended,
 * so a string opened there is seen too.
 */
internal sealed class HighEntropyFilter(
  private val lastLine: String,
  description: String,
  charset: String,
  private val limit: Double
) : ProposalFilter.Adapter(description) {
  /**
   * Hex tops out at 4 bits per symbol (16 symbols), so the 3.0 limit flags only well-mixed runs.
   */
  class Hex(lastLine: String) : HighEntropyFilter(lastLine, "high entropy hex string", "0-9a-fA-F", 3.0)

  class Base64(lastLine: String) : HighEntropyFilter(lastLine, "high entropy base64 string", "A-Za-z0-9+/=_-", 4.5)

  /**
   * A run counts after a quote and up to a quote or a line end, so unterminated strings are caught
   * too.
   */
  private val regex = """(?<=["'])(?<secret>[$charset]+)(?=["']|$)""".toRegex(RegexOption.MULTILINE)

  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    val entropy = ShannonEntropyReference(this)
    return regex.findAll(lastLine + proposal.suggestion)
      .mapNotNull(SecretGroupExtractor)
      .none { entropy(it) > limit }
  }

  fun calculateShannonEntropy(text: String): Double {
    // Example: "aabb" gives 1.0 bit per symbol, and "abcd" gives 2.0.
    if (text.isEmpty()) return 0.0
    return text.groupingBy { it }.eachCount().values.sumOf { count ->
      val p = count.toDouble() / text.length
      -p * ln(p) / ln(2.0)
    }
  }
}
