// Stand-in for the platform's console filters: a filter finds a link in a printed line; the console keeps the links.
package com.intellij.execution.filters

import com.intellij.openapi.project.Project

interface Filter {
  /** [entireLength] is the console's text length at the end of [line]. */
  fun applyFilter(line: String, entireLength: Int): Result?

  class Result(val highlightStartOffset: Int, val highlightEndOffset: Int, val hyperlinkInfo: HyperlinkInfo?)
}

fun interface HyperlinkInfo {
  fun navigate(project: Project)
}
