/*
 * Makes the grammar checker ignore a problem only when it sits in text from the literals domain
 * and fits the literals rule group; every other problem is kept.
 */
package com.intellij.database.grazie

import com.intellij.grazie.text.ProblemFilter
import com.intellij.grazie.text.RuleGroup
import com.intellij.grazie.text.TextContent
import com.intellij.grazie.text.TextProblem

class SqlProblemFilter : ProblemFilter() {
  override fun shouldIgnore(problem: TextProblem): Boolean =
    if (problem.text.domain == TextContent.TextDomain.LITERALS) problem.fitsGroup(RuleGroup.LITERALS) else false
}
