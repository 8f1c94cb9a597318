/*
 * Sums call counts and elapsed milliseconds per key, in first-seen key order. Times come either
 * from measure, around a block, or straight from register. The report prints them through a
 * formatter that can be replaced.
 */
package com.intellij.database.util.common

/** Measures how long operations take, summed up per key. */
class TimeMeter<K> {
  private val entries = LinkedHashMap<K, TimeAggEntry<K>>()
  private var millisFormatter: (Long) -> String = { "$it ms" }

  fun setMilliSecondsFormatter(formatter: (Long) -> String) {
    millisFormatter = formatter
  }

  inline fun measure(key: K, operation: () -> Unit) {
    val start = System.currentTimeMillis()
    // The finally records the elapsed time even when the operation throws.
    try {
      operation()
    }
    finally {
      register(key, System.currentTimeMillis() - start)
    }
  }

  fun register(key: K, millis: Long) {
    entries.getOrPut(key) { TimeAggEntry(key) }.add(millis)
  }

  val metrics: List<TimeAggEntry<K>> get() = entries.values.toList()

  val metricsMap: Map<K, TimeAggEntry<K>> get() = LinkedHashMap(entries)

  fun produceReport(): String =
    entries.values.joinToString("\n") { "\t${it.key}: ${it.count} times, ${millisFormatter(it.totalMillis)} s" }
}
