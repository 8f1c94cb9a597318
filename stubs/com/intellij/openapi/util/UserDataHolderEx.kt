// Stand-in for the platform's lazily computed user data: the value is computed once and kept, null included.
package com.intellij.openapi.util

private object NullValue

@Suppress("UNCHECKED_CAST")
fun <T> UserDataHolder.nullableLazyValue(key: Key<T>, producer: () -> T?): T? {
  val kept = (this as UserDataHolder).getUserData(key as Key<Any?>)
  if (kept != null) return if (kept === NullValue) null else kept as T
  val value = producer()
  putUserData(key as Key<Any?>, value ?: NullValue)
  return value
}
