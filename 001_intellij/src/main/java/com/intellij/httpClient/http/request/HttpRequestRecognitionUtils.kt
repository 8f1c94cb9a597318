package com.intellij.httpClient.http.request

import com.intellij.httpClient.execution.common.RequestExecutionSupport
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil

internal const val METHOD_REGEXP = "?<method>[A-Z]{3,}"

private const val SCHEME_REGEXP = "?<scheme>(https|http|[a-z]+)://"
private const val HOST_REGEXP = "?<host>[A-Za-z0-9-\\.\\\\]+"
private const val PORT_REGEXP = "?<port>:[0-9]+"
private const val PATH_REGEXP = "?<path>/[A-Za-z0-9-\\?=:&\\-;?_/\\.\\\\]*"

private val requestRegexp = "( )*($METHOD_REGEXP)?( )*($SCHEME_REGEXP)?($HOST_REGEXP)?($PORT_REGEXP)?($PATH_REGEXP)?".toRegex()

/**
 * Finds all possible request queries for substrings
 * @param text text to search
 * @param project current project (need it to have all supported http methods)
 * @param isMethodRequired is [METHOD_REGEXP] required request query
 */
internal fun findAllPossibleHttpRequests(text: String, project: Project, isMethodRequired: Boolean = false): Sequence<MatchResult> {
  // The bombed sequence aborts matching after a time limit, so a pathological regex backtrack on
  // long text cannot hang the caller.
  val limitedCharSequence = StringUtil.newBombedCharSequence(text, 1000)
  return requestRegexp.findAll(limitedCharSequence)
    .filter { it.value.isNotEmpty() }
    .filter {
      // Do not support a request query if it is not at the beginning of the line
      isAtTheBeginningOfTheLine(it, text)
    }
    .filter {
      val method = it.groups["method"]?.value
      if (method != null) {
        RequestExecutionSupport.allSupportedMethods(project).contains(method)
      }
      else {
        // Without a method, a bare host or path is too ambiguous; a scheme or port is required so
        // ordinary words are not taken as requests.
        !isMethodRequired && (it.groups["scheme"] != null || it.groups["port"] != null)
      }
    }
}

/**
 * Counts the leading spaces the pattern allows before the method.
 */
internal fun MatchResult.emptySpacesCount(): Int = value.takeWhile { it.isWhitespace() }.length

private fun isAtTheBeginningOfTheLine(matchResult: MatchResult, text: String): Boolean {
  val start = matchResult.range.first
  if (start == 0) {
    return true
  }

  val characterBefore = text[start - 1]
  // Only a single-character line separator can equal the preceding char, so on Windows this relies
  // on the '\n' check.
  return characterBefore == '\n' || characterBefore.toString() == System.lineSeparator()
}
