/*
 * Wraps a proxy object so that a member can be registered with an initializer that runs only when
 * the member is first read. Such members hold a shared placeholder value. Reading one runs its
 * initializer and stores the result in the delegate, so later reads return that result directly.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyObject

class LazyProxyObject(private val delegate: ProxyObject) : ProxyObject {
  private val initializers = mutableMapOf<String, () -> Value?>()

  override fun getMemberKeys(): Any? {
    return delegate.memberKeys
  }

  override fun hasMember(key: String?): Boolean {
    return delegate.hasMember(key)
  }

  override fun putMember(key: String?, value: Value?) {
    delegate.putMember(key, value)
  }

  override fun getMember(key: String?): Any? {
    val v = delegate.getMember(key)

    if (v == VALUE_WITH_INITALIZER.asHostObject()) {
      // If the initializer is missing or returns null, null is returned and the placeholder stays,
      // so the next read runs the lookup again.
      val function = initializers[key] ?: return null
      val value = function() ?: return null
      delegate.putMember(key, value)

      return value
    }

    return v
  }

  fun putMember(key: String, initializer: () -> Value?) {
    delegate.putMember(key, VALUE_WITH_INITALIZER)
    initializers[key] = initializer
  }
}

/** The placeholder a member holds until its initializer has run. */
private val VALUE_WITH_INITALIZER: Value by lazy { Value.asValue(Any()) }
