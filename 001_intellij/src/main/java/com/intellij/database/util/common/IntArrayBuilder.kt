/*
 * Appends ints to an array that doubles in size when full, and returns a copy trimmed to the count
 * added.
 */
package com.intellij.database.util.common

/** Collects ints into an array. */
class IntArrayBuilder {
  private var values = IntArray(8)
  private var size = 0

  fun add(value: Int) {
    if (size == values.size) values = values.copyOf(size * 2)
    values[size++] = value
  }

  fun build(): IntArray = values.copyOf(size)
}
