/*
 * Backs a script object shaped like URLSearchParams with a mutable list of name/value pairs. The
 * pairs keep insertion order, and duplicate names are allowed.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import org.graalvm.polyglot.proxy.ProxyIterable

internal class UrlSearchParams(private val pairs: MutableList<Pair<String, String>>) {

  @Suppress("unused")
  val size: Int
    get() = pairs.size

  @Suppress("unused")
  fun append(name: String, value: String?) {
    // A null value is stored as an empty string.
    pairs.add(name to (value ?: ""))
  }

  fun delete(name: String, value: String?) {
    pairs.removeAll(DeleteMatcher(name, value))
  }

  fun entries() = ProxyIterable.from(pairs)

  fun get(name: String): String? = pairs.firstOrNull { it.first == name }?.second

  fun getAll(name: String): List<String> = pairs
    .filter { it.first == name }
    .map { it.second }

  fun has(name: String, value: String?): Boolean = pairs.any {
    it.first == name && (value == null || it.second == value)
  }

  @Suppress("unused")
  fun set(name: String, value: String?) {
    // Removes every pair with this name before appending, so set leaves exactly one such pair,
    // placed at the end of the list.
    delete(name, null)
    append(name, value)
  }

  @Suppress("unused")
  fun sort() {
    // sortBy is stable, so pairs with equal names keep their relative order.
    pairs.sortBy { it.first }
  }

  @Suppress("unused")
  override fun toString(): String = pairs.joinToString("&", transform = PairEncoder)

}
