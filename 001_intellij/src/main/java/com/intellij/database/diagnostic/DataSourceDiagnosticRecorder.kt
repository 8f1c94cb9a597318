/*
 * Writes one data source's diagnostic session to a UTF-8 text file that is opened when the
 * recorder is constructed. makeHeader writes the header block once. Each later message passes
 * through print, which writes one timestamped line tagged with a category code. Sections get
 * increasing ids from an atomic counter. recordSectionEnd uses the start time kept in the returned
 * reference to report the duration. Every write is flushed right away, and after close all writes
 * are silently skipped.
 */
package com.intellij.database.diagnostic

import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.model.DasDataSource
import java.io.BufferedWriter
import java.io.Closeable
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger

/**
 * Records data source-related diagnostic messages, relevant for some time frame.
 */
class DataSourceDiagnosticRecorder(
  val introspectionContext: DBIntrospectionContext,
  val filePath: Path,
) : Closeable {


  private companion object {
    /** Intro line for the log file, see [filePath] */
    private const val FILE_HEADER_STR_1 = "========= DATAGRIP DIAGNOSTIC MONITOR LOG =========\n"

    /** Closing line of the log file header, see [filePath] */
    private const val FILE_HEADER_STR_2 = "---------------------------------------------------\n\n"

    /** Indent for multi-line section messages */
    private const val INDENT = "            "
  }


  /**
   * With default options the writer creates the file, or truncates it if it already exists.
   */
  private val file: BufferedWriter = Files.newBufferedWriter(filePath, Charsets.UTF_8)

  private val sectionCounter = AtomicInteger()
  /**
   * Volatile, so a close on one thread is seen by print and makeHeader on others, which then
   * return without writing.
   */
  @Volatile
  private var closed = false


  fun makeHeader(ds: DasDataSource, beginTime: Long) {
    if (closed) return
    file.write(FILE_HEADER_STR_1)
    val text = """
       |Format version:    1 
       |Current timestamp: ${exportDateTimeStr(beginTime)}
       |DBMS:              ${ds.dbms.name}
       |DataSource name:   ${ds.name}
       """.trimMargin()

    file.write(text)
    file.write("\n")
    file.write(FILE_HEADER_STR_2)
    file.flush()
  }

  fun recordSectionBegin(name: String, message: CharSequence? = null): DiagnosticSectionReference {
    // Ids start at 1 and are unique only within this recorder.
    val sectionId = sectionCounter.incrementAndGet()
    val time = currTime()

    val text = buildString {
      append(name).append(" #-").append(sectionId)
      if (message != null) {
        append('\n').append(message)
      }
    }
    print(time, DiagnosticMessageCategory.MC_SECTION_BEGIN, text)
    return DiagnosticSectionReference(name, sectionId, time)
  }

  fun recordSectionEnd(sectionReference: DiagnosticSectionReference, message: CharSequence? = null) {
    val dt0 = sectionReference.time
    val time = currTime()

    val dt = time - dt0
    val text = buildString {
      // The elapsed time is split into whole seconds and a zero-padded three-digit remainder, so
      // dt 1234 prints [dur=1.234s] and dt 5 prints [dur=0.005s].
      append(sectionReference.name).append(" #-").append(sectionReference.id).append(" [dur=").append(dt / 1000).append('.').append((dt % 1000).toString().padStart(3, '0')).append("s]")
      if (message != null) {
        append('\n').append(message)
      }
    }

    print(time, DiagnosticMessageCategory.MC_SECTION_END, text)
  }

  fun recordFlow(message: CharSequence) {
    print(currTime(), DiagnosticMessageCategory.MC_FLOW, message)
  }

  @SuppressWarnings("unused")
  fun recordTrace(message: CharSequence) {
    print(currTime(), DiagnosticMessageCategory.MC_TRACE, message)
  }

  private fun print(time: Long, category: DiagnosticMessageCategory, message: CharSequence) {
    if (closed) return

    // The 24 extra characters leave room for the time and category prefix.
    val b = StringBuilder(message.length + 24)
    appendShortTimeStr(b, time)
    b.append(' ').append(category.code).append("  ")

    // Leading and trailing whitespace, including blank lines, is dropped, so a message that is all
    // whitespace yields only the prefix.
    var lastIdx = message.length
    while (lastIdx > 0 && message[lastIdx - 1].isWhitespace()) lastIdx--
    var idx = 0
    while (idx < lastIdx && message[idx].isWhitespace()) idx++

    while (idx < lastIdx) {
      val c = message[idx]
      b.append(c)
      // Continuation lines are indented under the message column, so "a\nb" is written as "a",
      // then a newline, then twelve spaces and "b".
      if (c == '\n') b.append(DataSourceDiagnosticRecorder.INDENT)
      idx++
    }

    b.append('\n')
    val len = b.length
    val buf = CharArray(len)
    b.getChars(0, len, buf, 0)
    file.write(buf, 0, len)
    file.flush()
  }

  override fun close() {
    // The flag is set before the writer is closed, so later print calls return early instead of
    // writing to a closed writer.
    closed = true
    closeSafely(file)
  }
}
