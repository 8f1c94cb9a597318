package com.intellij.database.util.common

/** The count and the total time of one measured key. */
class TimeAggEntry<K>(val key: K) {
  var count: Int = 0
    private set
  var totalMillis: Long = 0
    private set

  /** The total time in milliseconds, as the statistics read it. */
  val sum: Long get() = totalMillis

  /**
   * Every call counts as one measurement, even one of zero milliseconds.
   */
  fun add(millis: Long) {
    count++
    totalMillis += millis
  }

  override fun toString(): String = "$key: $count times, $totalMillis ms"
}
