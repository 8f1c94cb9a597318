// Stand-in for the platform's nullable lazy values: computed once, on first use, a null result kept too.
package com.intellij.openapi.util

abstract class NullableLazyValue<T> {
  private val lazyValue: Lazy<T?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { compute() }

  protected abstract fun compute(): T?

  fun getValue(): T? = lazyValue.value

  companion object {
    @JvmStatic
    fun <T> atomicLazyNullable(supplier: () -> T?): NullableLazyValue<T> = object : NullableLazyValue<T>() {
      override fun compute(): T? = supplier()
    }
  }
}

abstract class AtomicNullableLazyValue<T> : NullableLazyValue<T>()
