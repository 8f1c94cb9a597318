/*
 * Predicate that matches a name/value pair by name. It also matches by value, unless the given
 * value is null.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

internal class DeleteMatcher(private val name: String, private val value: String?) : (Pair<String, String>) -> Boolean {

  override fun invoke(pair: Pair<String, String>): Boolean {
    val (itName, itValue) = pair
    return itName == name && (value == null || itValue == value)
  }

}
