package com.intellij.database.dbimport

import com.intellij.openapi.progress.ProgressIndicator

/**
 * Counts what an import did (the records read, those the target refused, the bytes read, the time spent reading and
 * inserting) and shows the count on the progress indicator.
 */
class ImportIndicatorUpdater(private val indicator: ProgressIndicator?) {
  var lines: Long = 0
    private set
  var failedLines: Long = 0
    private set
  var readingTime: Long = 0
    private set
  var insertingTime: Long = 0
    private set
  /**
   * Kept as a Long; size() caps it at Int.MAX_VALUE, so any count above that reads as 2147483647.
   */
  private var bytes: Long = 0

  /** The bytes read from the source so far. */
  fun size(): Int = bytes.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

  fun read(bytes: Long, millis: Long) {
    this.bytes += bytes
    readingTime += millis
  }

  fun recordRead() {
    // The indicator's text changes only every 1000 records: 1000, 2000 and so on.
    lines++
    if (lines % 1000 == 0L) indicator?.text2 = "$lines records"
  }

  fun inserted(millis: Long, failed: Int) {
    insertingTime += millis
    // failed is the number of rows the target refused in one insert.
    failedLines += failed
  }

  val isCanceled: Boolean get() = indicator?.isCanceled == true
}
