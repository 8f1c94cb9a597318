package com.intellij.database.util

/** A resource shared between the steps of a connect: the last one set, or null. */
class ResourceRef<T : Any> {
  /**
   * Volatile, so a value set on one thread is seen on others.
   */
  @Volatile
  private var value: T? = null

  fun get(): T? = value

  fun set(value: T?) {
    this.value = value
  }
}
