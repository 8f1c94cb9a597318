package com.intellij.database.introspection.query

/** How many times each introspection query ran and how long it took in all, for the trace. */
class QueryStats {
  private class Entry(var count: Int = 0, var millis: Long = 0)

  /**
   * Insertion-ordered, so the stable sort lists queries with equal totals in the order they first
   * ran.
   */
  private val entries = LinkedHashMap<String, Entry>()

  fun register(queryName: String, millis: Long) {
    val e = entries.getOrPut(queryName) { Entry() }
    /**
     * Runs of 5 and 7 ms give "2 times, 12 ms".
     */
    e.count++
    e.millis += millis
  }

  /** One line a query, the slowest first. */
  val sortedText: String
    get() = buildString {
      append("Query statistics:")
      // Sorted by total time, not by count.
      for ((name, e) in entries.entries.sortedByDescending { it.value.millis }) {
        append("\n\t").append(name).append(": ").append(e.count).append(" times, ").append(e.millis).append(" ms")
      }
    }
}
