/*
 * Shifts a variable's element-relative range to file offsets: range 3..8 in an element starting at
 * offset 100 becomes 103..108.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.ws.http.request.psi.HttpRequestCompositeElement
import com.intellij.openapi.util.TextRange
import com.intellij.psi.util.startOffset

internal class VariableRangeShift(private val element: HttpRequestCompositeElement) : (Pair<TextRange, String>) -> TextRange {
  override fun invoke(pair: Pair<TextRange, String>): TextRange = pair.first.shiftRight(element.startOffset)
}
