// Stand-in for the platform's Key and UserDataHolder: typed keys for values kept on an object.
package com.intellij.openapi.util

import java.util.concurrent.ConcurrentHashMap

open class Key<T>(private val name: String) {
  fun get(holder: UserDataHolder?): T? = holder?.getUserData(this)
  fun set(holder: UserDataHolder?, value: T?) { holder?.putUserData(this, value) }
  override fun toString(): String = name

  companion object {
    @JvmStatic
    fun <T> create(name: String): Key<T> = Key(name)
  }
}

interface UserDataHolder {
  fun <T> getUserData(key: Key<T>): T?
  fun <T> putUserData(key: Key<T>, value: T?)
}

/** A holder whose values can be put atomically. */
interface UserDataHolderEx : UserDataHolder {
  /** Puts [value] unless [key] has a value; returns the value [key] has afterwards. */
  fun <T : Any?> putUserDataIfAbsent(key: Key<T>, value: T): T
  /** Puts [newValue] if [key] has [oldValue]; tells whether it did. */
  fun <T : Any?> replace(key: Key<T>, oldValue: T?, newValue: T?): Boolean
}

/** Removes the value of [key] and returns what it was. */
fun <T> UserDataHolder.removeUserData(key: Key<T>): T? = getUserData(key).also { putUserData(key, null) }

open class UserDataHolderBase : UserDataHolderEx {
  private val map = ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = map[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) map.remove(key) else map[key] = value
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T : Any?> putUserDataIfAbsent(key: Key<T>, value: T): T = (map.putIfAbsent(key, value as Any) ?: value) as T

  override fun <T : Any?> replace(key: Key<T>, oldValue: T?, newValue: T?): Boolean = when {
    oldValue == null -> newValue == null || map.putIfAbsent(key, newValue as Any) == null
    newValue == null -> map.remove(key, oldValue)
    else -> map.replace(key, oldValue as Any, newValue as Any)
  }

  fun copyUserDataTo(other: UserDataHolderBase) {
    other.map.putAll(map)
  }
}
