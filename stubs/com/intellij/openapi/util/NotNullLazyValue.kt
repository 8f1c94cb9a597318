// Stand-in for the platform's NotNullLazyValue: a value computed once, on first use.
package com.intellij.openapi.util

abstract class NotNullLazyValue<T : Any> {
  abstract val value: T

  companion object {
    @JvmStatic
    fun <T : Any> createValue(supplier: () -> T): NotNullLazyValue<T> = object : NotNullLazyValue<T>() {
      override val value: T by lazy(supplier)
    }

    @JvmStatic
    fun <T : Any> atomicLazy(supplier: () -> T): NotNullLazyValue<T> = createValue(supplier)

    @JvmStatic
    fun <T : Any> createConstantValue(value: T): NotNullLazyValue<T> = object : NotNullLazyValue<T>() {
      override val value: T = value
    }
  }
}
