package com.intellij.database.diagnostic

import java.io.Closeable
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** A section of a diagnostic log that has begun: its name, its number in the log and its start time. */
class DiagnosticSectionReference(val name: String, val id: Int, val time: Long)

/** The kind of a log line, shown as its two-letter code after the time. */
enum class DiagnosticMessageCategory(val code: String) {
  /**
   * Each code is two characters, so lines stay aligned after the time.
   */
  MC_SECTION_BEGIN(">>"),
  MC_SECTION_END("<<"),
  MC_FLOW("--"),
  MC_TRACE("..");
}

/**
 * The zone is read once; a later change of the default zone is not seen.
 */
private val dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault())
/**
 * Time of day only, e.g. "07:08:09.010".
 */
private val shortTimeFormat = DateTimeFormatter.ofPattern("HH:mm:ss.SSS").withZone(ZoneId.systemDefault())

fun currTime(): Long = System.currentTimeMillis()

/** Date and time of the local zone with milliseconds, e.g. "2024-05-06 07:08:09.010". */
fun exportDateTimeStr(time: Long): String = dateTimeFormat.format(Instant.ofEpochMilli(time))

fun appendShortTimeStr(b: StringBuilder, time: Long) {
  // Appends to [b] rather than building a separate string.
  shortTimeFormat.formatTo(Instant.ofEpochMilli(time), b)
}

fun closeSafely(c: Closeable) {
  // Any Exception from close is dropped; an Error still propagates.
  try {
    c.close()
  }
  catch (ignored: Exception) {
  }
}
