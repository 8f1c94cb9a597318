// Stand-in for the platform's Pair and Couple value classes.
package com.intellij.openapi.util

open class Pair<A, B>(@JvmField val first: A, @JvmField val second: B) {
  fun getFirst(): A = first
  fun getSecond(): B = second

  override fun equals(other: Any?): Boolean = other is Pair<*, *> && first == other.first && second == other.second
  override fun hashCode(): Int = (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
  override fun toString(): String = "<$first,$second>"

  companion object {
    @JvmStatic
    fun <A, B> create(first: A, second: B): Pair<A, B> = Pair(first, second)

    @JvmStatic
    fun <A, B> pair(first: A, second: B): Pair<A, B> = Pair(first, second)
  }
}

class Couple<T>(first: T, second: T) : Pair<T, T>(first, second) {
  companion object {
    @JvmStatic
    fun <T> of(first: T, second: T): Couple<T> = Couple(first, second)
  }
}
