/*
 * Presents request headers to scripts as an iterable and as a read-only object with two callable
 * members, getHeader and getIterator. Member lookups return ProxyExecutable wrappers that call the
 * matching Kotlin methods, which read the provider's current headers.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyArray
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.graalvm.polyglot.proxy.ProxyIterable
import org.graalvm.polyglot.proxy.ProxyObject

internal class ProxyHeaders(private val requestElementsProvider: HttpClientRequestElementsProvider) : ProxyIterable, ProxyObject {

  private val members = mutableListOf("getIterator", "getHeader")

  override fun getIterator(): Any = HeaderIterator(requestElementsProvider)

  @Suppress("unused")
  fun getHeader(name: String?): HeaderEntry? = requestElementsProvider.headers.value.getHeader(name)?.let { header -> HeaderEntry(header) }


  /**
   * Any key other than the two listed members raises IllegalStateException.
   */
  override fun getMember(key: String?): Any = when {
    key == "getHeader" -> ProxyExecutable {
      // Only the first argument is read; a call with no arguments throws NoSuchElementException.
      val value: Value? = it.first()
      getHeader(value?.asString())
    }
    key == "getIterator" -> ProxyExecutable {
      getIterator()
    }
    else -> error("unsupported member: $key")
  }

  override fun getMemberKeys(): Any = ProxyArray.fromList(members.toList())

  override fun hasMember(key: String?): Boolean = members.any { it == key }

  /**
   * Every write is rejected, so scripts cannot add or replace members.
   */
  override fun putMember(key: String?, value: Value?) {
    error("unsupported operation: $key")
  }

}
