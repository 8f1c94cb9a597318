/*
 * Rejects a raw proposal whose suggestion, appended to the last words of lastLine, contains a
 * listed profane phrase or word. Both lists load once from classpath resources, one entry per
 * line, and a missing resource fails class initialization. Before matching, text is split on
 * non-word runs and on camel or snake case into lowercased parts.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.util.text.NameUtilCore
import java.util.Locale
import kotlin.io.readBytes
import kotlin.text.Charsets

internal class ProfanityFilter(private val lastLine: String) : ProposalFilter.Adapter("profane word") {
  companion object {
    // The lists of profane words/phrases are stored encoded with ROT13.
    private val PROFANE_PHRASES = ProfanityFilter::class.java.classLoader
      .getResource("profane-phrases.txt")!!
      .readBytes()
      .toString(Charsets.UTF_8)
      .rot13()
      .split("\n")
      .toSet()

    private val PROFANE_WORDS = ProfanityFilter::class.java.classLoader
      .getResource("profane-words.txt")!!
      .readBytes()
      .toString(Charsets.UTF_8)
      .rot13()
      .split("\n")
      .toSet()

    private val SPLITTER = "\\W+".toRegex()
    private const val MAX_PHRASE_SIZE = 4
  }

  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    // Keeps at most four words; e.g. "val foo = my" yields [val, foo, my], while a line ending in
    // a non-word character yields a trailing empty string as its last word.
    val words = SPLITTER.split(lastLine).takeLast(MAX_PHRASE_SIZE)
    // Joining the last word directly to the suggestion checks a word split at the cursor as one
    // token.
    val prefix = (words.lastOrNull() ?: "") + proposal.suggestion
    val text = words.joinToString(" ") + proposal.suggestion
    return !containsProfanePhrase(text) && !containsProfaneWord(prefix)
  }

  private fun splitCamelSnakeCaseNamesIntoWords(text: String) =
    SPLITTER.split(text).map { NameUtilCore.splitNameIntoWords(it).map { word -> word.lowercase(Locale.ROOT) } }

  private fun containsProfanePhrase(text: String): Boolean {
    val line = splitCamelSnakeCaseNamesIntoWords(text).flatten().joinToString(" ")
    return PROFANE_PHRASES.any { it in line }
  }

  private fun containsProfaneWord(text: String): Boolean {
    val words = splitCamelSnakeCaseNamesIntoWords(text)
    // Pairs and triples of adjacent parts within one name are also matched, e.g. fooBar also
    // yields foobar.
    return containsProfaneWord(words.flatten())
           || containsProfaneWord(words.flatMap { it.getNGrams(2) })
           || containsProfaneWord(words.flatMap { it.getNGrams(3) })
  }

  private fun containsProfaneWord(words: List<String>): Boolean =
    words.any { it in PROFANE_WORDS }

  // joins every run of n consecutive words
  private fun List<String>.getNGrams(n: Int): List<String> =
    (n - 1 until size).map { end ->
      subList(end - n + 1, end + 1).joinToString("")
    }
}
