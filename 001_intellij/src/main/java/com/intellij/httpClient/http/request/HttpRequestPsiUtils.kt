package com.intellij.httpClient.http.request

import com.intellij.openapi.util.TextRange
import com.intellij.ws.http.request.psi.HttpRequestCompositeElement

private val DYNAMIC_VARIABLE = Regex("^\\s*\\$\\s*[\\p{L}_]")

/** Whether a variable's name is a dynamic variable (`$uuid`, `$random.integer(0, 10)`), not a JSONPath (`$.a`, `$['a']`). */
fun String.isDynamicVariable(): Boolean = DYNAMIC_VARIABLE.containsMatchIn(this)

/** The same, read as a property (callers ask it in both forms). */
val String.isDynamicVariable: Boolean @JvmName("isDynamicVariableProperty") get() = isDynamicVariable()

/** The `{{variables}}` of the element's text, each with its range (braces included, from the element's start) and name. */
fun HttpRequestCompositeElement.getVariableRangesWithNames(): List<Pair<TextRange, String>> {
  val text = text
  return HttpRequestPsiUtils.collectVariablesRangesInMessageBody(text).map { it to HttpRequestPsiUtils.getVariableName(text, it) }
}
