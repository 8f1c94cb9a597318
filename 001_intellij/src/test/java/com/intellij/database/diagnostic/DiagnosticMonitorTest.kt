/*
 * Records one diagnostic session for a data source: starts it, writes a section with a message
 * inside it, stops it, and then checks the log file's name, header and body. Entry times and the
 * section's duration are masked with regular expressions so the body can be compared exactly. A
 * record call made after stopping passes a message lambda that throws, so evaluating it would fail
 * the test.
 */
package com.intellij.database.diagnostic

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RegularIntrospectionContext
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.components.service
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class DiagnosticMonitorTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a recorded data source gets its log file with header, sections and flow`() {
    System.setProperty("database.diagnostic.monitor.enable", "true")
    val project = PluginRegistry.projectManager.open(dir)
    val ds = LocalDataSource().apply { name = "PG_MASTER"; dbms = Dbms.POSTGRES }

    // Starting creates the recorder, which is then found by the data source's unique id.
    DiagnosticMonitor.startRecordingDataSource(ds, project.service<RegularIntrospectionContext>())
    val recorder = DiagnosticMonitor.getRecorder(ds.uniqueId)!!
    // The returned section is passed back to end it, and the expected "#-1" on both its begin and
    // end lines is the number it gets.
    val section = recorder.recordSectionBegin("Connect", "url=jdbc:postgresql://localhost/db")
    // The message has a line break and spaces around its parts; the expected body shows the spaces
    // trimmed and the second line indented under the first.
    DiagnosticMonitor.record(ds.uniqueId, "connected\n  to the server  ")
    recorder.recordSectionEnd(section)
    DiagnosticMonitor.stopRecordingDataSource(ds)
    // nothing is written once the session has ended
    DiagnosticMonitor.record(ds.uniqueId) { error("not made for a data source that is not recorded") }

    assertFalse(DiagnosticMonitor.isRecordingDataSource(ds.uniqueId))
    val file = recorder.filePath
    // "PG_MASTER" is mostly upper case: the name part keeps its first letter upper
    assertTrue(file.fileName.toString().matches(Regex("dgmon-\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d-\\d{3}-Pgmaster\\.dlog")), file.toString())
    val lines = Files.readAllLines(file)
    assertEquals("========= DATAGRIP DIAGNOSTIC MONITOR LOG =========", lines[0])
    assertEquals("DBMS:              POSTGRES", lines[3])
    assertEquals("DataSource name:   PG_MASTER", lines[4])
    // each entry starts with its time; the lines of a message after the first are indented under it
    val body = lines.drop(7).map { it.replace(Regex("^\\d\\d:\\d\\d:\\d\\d\\.\\d{3} "), "").replace(Regex("dur=\\d+\\.\\d{3}s"), "dur=_") }
    // A section begins with ">>" and its argument on an indented line, a message starts with "--",
    // and the end line "<<" carries the masked duration; the stop adds the closing line last.
    assertEquals(listOf(
      ">>  Connect #-1",
      "            url=jdbc:postgresql://localhost/db",
      "--  connected",
      "              to the server",
      "<<  Connect #-1 [dur=_]",
      "--  Ending the diagnostic session."), body)
  }
}
