/*
 * Wraps a user-data holder as a typed key-value store for proposal details. It offers get and set
 * operators and two ways to copy: all entries, or only chosen keys.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase

class DetailsHolder(
  private val holder: UserDataHolderBase = UserDataHolderBase()
) {

  operator fun <T> get(key: Key<T>): T? {
    return holder.getUserData(key)
  }

  operator fun <T> set(key: Key<T>, value: T?) {
    holder.putUserData(key, value)
  }

  fun clone(): DetailsHolder {
    val newHolder = UserDataHolderBase()
    holder.copyUserDataTo(newHolder)
    return DetailsHolder(newHolder)
  }

  /**
   * Each listed key is read from this holder into a fresh holder, so unlisted keys do not reach
   * the copy.
   */
  fun clone(keys: List<Key<*>>): DetailsHolder {
    val newHolder = UserDataHolderBase()
    for (element in keys) {
      cloneKey(element, holder, newHolder)
    }
    return DetailsHolder(newHolder)
  }

  companion object {
    /**
     * The type parameter T ties the read and the write to one key type, which a bare Key<*>
     * element could not do for putUserData.
     */
    private fun <T> cloneKey(key: Key<T>, from: UserDataHolderBase, to: UserDataHolderBase) {
      to.putUserData(key, from.getUserData(key))
    }
  }
}
