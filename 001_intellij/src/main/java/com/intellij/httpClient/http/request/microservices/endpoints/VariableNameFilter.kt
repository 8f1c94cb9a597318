/*
 * Decides which request variables get highlighted for filling in.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.httpClient.http.request.HttpRequestPlaceholderUtil
import com.intellij.httpClient.http.request.isDynamicVariable
import com.intellij.openapi.util.TextRange

internal object VariableNameFilter : (Pair<TextRange, String>) -> Boolean {
  override fun invoke(pair: Pair<TextRange, String>): Boolean {
    val text = pair.second
    // Checked first, so a placeholder passes even if it would also count as dynamic or blank.
    if (HttpRequestPlaceholderUtil.isPlaceholder(text)) return true
    if (text.isDynamicVariable() || text.isBlank()) return false
    return true
  }
}
