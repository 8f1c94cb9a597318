// Stand-in for the Grazie plug-in's text API (a host plug-in): the texts its checkers read from PSI, their problems and filters.
package com.intellij.grazie.text

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

/** A text taken from PSI for checking, in one domain. */
open class TextContent(val domain: TextDomain, val text: String) : CharSequence by text {
  enum class TextDomain { COMMENTS, LITERALS, DOCUMENTATION, PLAIN_TEXT }

  override fun toString(): String = text

  companion object {
    /** The texts joined into one, the separator between them; null for none. */
    @JvmStatic
    fun joinWithWhitespace(separator: Char, components: List<TextContent>): TextContent? =
      if (components.isEmpty()) null else TextContent(components[0].domain, components.joinToString(separator.toString()) { it.text })
  }
}

/** Takes the text of a PSI element, without the characters that are no text (indents, line ends). */
class TextContentBuilder private constructor(private val indentChars: String, private val suffixChars: String) {
  fun removingIndents(chars: String): TextContentBuilder = TextContentBuilder(chars, suffixChars)

  fun removingLineSuffixes(chars: String): TextContentBuilder = TextContentBuilder(indentChars, chars)

  fun build(root: PsiElement, domain: TextContent.TextDomain): TextContent? {
    val text = root.text.split('\n').joinToString("\n") { it.trimStart { c -> c in indentChars }.trimEnd { c -> c in suffixChars } }
    return if (text.isBlank()) null else TextContent(domain, text)
  }

  companion object {
    @JvmField
    val FromPsi: TextContentBuilder = TextContentBuilder("", "")
  }
}

/** Finds the texts of a language's PSI for the checkers. */
abstract class TextExtractor {
  abstract fun buildTextContent(root: PsiElement, allowedDomains: MutableSet<TextContent.TextDomain>): TextContent?

  companion object {
    @JvmField
    val EP: ExtensionPointName<TextExtractor> = ExtensionPointName("com.intellij.grazie.textExtractor")
  }
}

/** A group of checking rules, such as those that do not fit string literals. */
class RuleGroup(vararg ruleIds: String) {
  val rules: Set<String> = ruleIds.toSet()

  companion object {
    /** Rules of sentences that literals are seldom: the capital at its start, the punctuation at its end. */
    @JvmField
    val LITERALS: RuleGroup = RuleGroup("sentence.start.capital", "sentence.end.punctuation")
  }
}

/** A problem a rule found in a text. */
class TextProblem(val ruleId: String, val text: TextContent) {
  fun fitsGroup(group: RuleGroup): Boolean = ruleId in group.rules
}

/** Drops the problems a language does not want reported. */
abstract class ProblemFilter {
  abstract fun shouldIgnore(problem: TextProblem): Boolean

  companion object {
    /**
     * Every registered filter is asked, whatever the problem's language; Grazie asks only those of
     * that language.
     */
    @JvmField
    val EP: ExtensionPointName<ProblemFilter> = ExtensionPointName("com.intellij.grazie.problemFilter")

    /** The registered filters that drop the problem. */
    @JvmStatic
    fun allIgnoringFilters(problem: TextProblem): List<ProblemFilter> = EP.extensionList.filter { it.shouldIgnore(problem) }
  }
}
