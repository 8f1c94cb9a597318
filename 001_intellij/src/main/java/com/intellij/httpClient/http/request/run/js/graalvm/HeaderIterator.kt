/*
 * Adapts the provider's header list into a GraalVM ProxyIterator, so scripts can loop over request
 * headers.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import org.graalvm.polyglot.proxy.ProxyIterator

internal class HeaderIterator(requestElementsProvider: HttpClientRequestElementsProvider) : ProxyIterator {

  /**
   * The iterator is taken once at construction, so each HeaderIterator walks the headers only
   * once.
   */
  private val iterator = requestElementsProvider.headers.value.iterator()

  override fun hasNext() = iterator.hasNext()

  override fun getNext(): Any {
    val value = iterator.next()
    // Each step returns a new anonymous object with the same three fields as HeaderEntry.
    return object {
      @Suppress("unused") @JvmField
      val name = value.name

      @Suppress("unused")
      val rawValue = value.rawValue

      @Suppress("unused")
      val substitutedValue = value.substitutedValue
    }
  }

}
