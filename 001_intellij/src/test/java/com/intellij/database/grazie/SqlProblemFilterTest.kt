/*
 * Asks the registered problem filters which of them ignore a TextProblem on the text select 'hello
 * world'. For a rule of the literals group in the literal domain, only SqlProblemFilter should
 * ignore it. No filter should ignore that rule in comments, or another rule in literals.
 */
package com.intellij.database.grazie

import com.intellij.grazie.text.ProblemFilter
import com.intellij.grazie.text.RuleGroup
import com.intellij.grazie.text.TextContent
import com.intellij.grazie.text.TextProblem
import com.intellij.idea.PluginRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The Grazie plug-in's part is played here: it asks the registered filters about the problems it found in SQL texts. */
class SqlProblemFilterTest {
  @Test
  fun `only problems of the literal rule group in string literals are dropped`() {
    PluginRegistry.application
    // Any rule of the literals group would serve, so the first is taken.
    val literalRule = RuleGroup.LITERALS.rules.first()
    fun ignoredBy(rule: String, domain: TextContent.TextDomain) =
      ProblemFilter.allIgnoringFilters(TextProblem(rule, TextContent(domain, "select 'hello world'"))).map { it.javaClass }
    assertEquals(listOf(SqlProblemFilter::class.java), ignoredBy(literalRule, TextContent.TextDomain.LITERALS))
    assertEquals(emptyList<Class<*>>(), ignoredBy(literalRule, TextContent.TextDomain.COMMENTS))
    assertEquals(emptyList<Class<*>>(), ignoredBy("spelling", TextContent.TextDomain.LITERALS))
  }
}
