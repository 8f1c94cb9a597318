// Stand-in for the inference server that generates completion proposals with a language model. It
// proposes what followed the text before the caret where that text stood earlier in the file: the
// longest end of the caret's line (at least 3 characters) found before, continued to the end of
// that line; a continuation seen more often scores higher.
package com.intellij.ml.inline.completion.server

object InferenceServer {
  data class Proposal(val text: String, val score: Double)

  fun complete(prefix: String, maxProposals: Int = 5): List<Proposal> {
    val line = prefix.substringAfterLast('\n').trimStart()
    for (length in minOf(line.length, 40) downTo 3) {
      val key = line.takeLast(length)
      val continuations = generateSequence(prefix.indexOf(key)) { prefix.indexOf(key, it + 1).takeIf { i -> i >= 0 } }
        .filter { it + key.length < prefix.length }
        .map { prefix.substring(it + key.length).substringBefore('\n') }
        .filter { it.isNotBlank() }
        .toList()
      if (continuations.isEmpty()) continue
      return continuations.groupingBy { it }.eachCount().entries
        .sortedByDescending { it.value }
        .take(maxProposals)
        .map { Proposal(it.key, it.value.toDouble() / continuations.size) }
    }
    return emptyList()
  }
}
