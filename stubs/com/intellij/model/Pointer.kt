// Stand-in for the platform's model pointer: gives its object back later, or null once it is gone.
package com.intellij.model

fun interface Pointer<T> {
  fun dereference(): T?

  companion object {
    /** A pointer that holds its object. */
    @JvmStatic
    fun <T> hardPointer(value: T): Pointer<T> = Pointer { value }

    /** A pointer to what [restoration] makes of [underlying]'s object. */
    @JvmStatic
    fun <T, U> delegatingPointer(underlying: Pointer<out U>, restoration: (U) -> T): Pointer<T> = object : Pointer<T> {
      override fun dereference(): T? = underlying.dereference()?.let(restoration)
    }
  }
}
