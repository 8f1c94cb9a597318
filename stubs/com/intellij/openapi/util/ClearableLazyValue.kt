// Stand-in for the platform's ClearableLazyValue: a value computed on first use and again after it was dropped.
package com.intellij.openapi.util

import java.util.concurrent.atomic.AtomicReference

abstract class ClearableLazyValue<T : Any> {
  abstract val value: T
  abstract fun drop()

  companion object {
    @JvmStatic
    fun <T : Any> createAtomic(compute: () -> T): ClearableLazyValue<T> = object : ClearableLazyValue<T>() {
      private val cached = AtomicReference<T?>()
      override val value: T get() = cached.get() ?: compute().also { cached.compareAndSet(null, it) }
      override fun drop() = cached.set(null)
    }
  }
}
