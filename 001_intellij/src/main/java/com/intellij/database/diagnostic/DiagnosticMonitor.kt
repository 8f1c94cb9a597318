package com.intellij.database.diagnostic

import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.model.DasDataSource
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.path.absolutePathString

object DiagnosticMonitor {
  /**
   * True iff the data source diagnostic monitor facility is turned on via registry.
   * In case it is off, no log files are created.
   */
  val enabled = Registry.`is`("database.diagnostic.monitor.enable")

  private val recorders = ConcurrentHashMap<String, DataSourceDiagnosticRecorder>()

  private val logger = Logger.getInstance(DiagnosticMonitor::class.java)

  /**
   * Initializes diagnostic session (on: creates file) for the provided [DasDataSource]
   */
  fun startRecordingDataSource(ds: DasDataSource, introspectionContext: DBIntrospectionContext) {
    if (!enabled) return

    val dsId = ds.uniqueId
    // computeIfAbsent makes concurrent starts for the same data source create only one recorder
    // and one log file.
    recorders.computeIfAbsent(dsId) {
      initNewRecorder(ds, introspectionContext)
    }
  }

  private fun initNewRecorder(ds: DasDataSource, introspectionContext: DBIntrospectionContext): DataSourceDiagnosticRecorder {
    val beginTime = System.currentTimeMillis()
    val infix = formDataSourceAbbreviation(ds)
    val path = DiagnosticMonitorFiles.prepareEmptyDiagnosticSessionFilePath(beginTime, infix)
    val recorder = DataSourceDiagnosticRecorder(introspectionContext, path)
    // If writing the header or notifying fails, the recorder is closed and the exception
    // propagates, so computeIfAbsent stores nothing and no writer is leaked.
    try {
      recorder.makeHeader(ds, beginTime)
      showMessageThatRecordingIsStarted(introspectionContext, ds, path)
    }
    catch (e: Throwable) {
      recorder.close()
      throw e
    }
    return recorder
  }

  /**
   * Keeps only letters and digits for a filename-friendly infix, e.g. "my-db 2" becomes "mydb2".
   */
  private fun formDataSourceAbbreviation(ds: DasDataSource): CharSequence {
    val dsName = ds.name
    val b = StringBuilder()
    var g = 0 // number of upper case chars
    for (c in dsName) {
      if (c.isLetterOrDigit()) b.append(c)
      if (c.isUpperCase()) g++
    }

    // if at least half of the name is upper case, make all letters lower except the first:
    // "PG_MASTER" -> "Pgmaster"
    val n = b.length
    // The case count covers the whole name while n counts only kept chars, so "PG_MASTER" has g=8,
    // n=8 and becomes "Pgmaster".
    if (g >= n / 2) {
      for (i in 1 until n) b.setCharAt(i, b[i].lowercaseChar())
    }

    // if nothing was extracted, use DBMS name
    if (n == 0) b.append(ds.dbms.name)

    return b
  }

  fun isRecordingDataSource(dsId: String): Boolean {
    return enabled && recorders.containsKey(dsId)
  }

  /**
   * Finishes diagnostic session (off: closes file) for the provided [DasDataSource]
   */
  fun stopRecordingDataSource(ds: DasDataSource) {
    // Removing before closing means new record calls no longer find this recorder; a message that
    // already got it is dropped by the closed flag.
    val recorder = recorders.remove(ds.uniqueId)
    if (recorder != null) {
      // The closing line is written before close, since print ignores writes after it.
      recorder.recordFlow("Ending the diagnostic session.")
      recorder.close()

      showMessageThatRecordingIsStopped(recorder.introspectionContext, ds, recorder.filePath)
    }
  }

  private fun showMessageThatRecordingIsStarted(introspectionContext: DBIntrospectionContext, ds: DasDataSource, filePath: Path) {
    logger.info("Diagnostic is started for data source ${ds.name}. Log file: ${filePath.absolutePathString()}")
    notifyUserAboutRecording(introspectionContext, ds, DBIntrospectionContext.DiagnosticNotificationEventType.DIAGNOSTIC_STARTED, filePath)
  }

  private fun showMessageThatRecordingIsStopped(introspectionContext: DBIntrospectionContext, ds: DasDataSource, filePath: Path) {
    logger.info("Diagnostic is stopped for data source ${ds.name}. Log file: ${filePath.absolutePathString()}")
    notifyUserAboutRecording(introspectionContext, ds, DBIntrospectionContext.DiagnosticNotificationEventType.DIAGNOSTIC_STOPPED, filePath)
  }

  private fun notifyUserAboutRecording(introspectionContext: DBIntrospectionContext,
                                       ds: DasDataSource,
                                       eventType: DBIntrospectionContext.DiagnosticNotificationEventType,
                                       filePath: Path) {
    val name = ds.name
    val notifier = introspectionContext.getUserNotifier(name)
    notifier.notifyDiagnosticMonitorFile(eventType, filePath)
  }

  /**
   * Returns data source-specific diagnostic log recorder.
   */
  fun getRecorder(dsId: String): DataSourceDiagnosticRecorder? {
    return if (enabled) recorders[dsId] else null
  }

  /**
   * Does data source message logging: appends the supplied text message.
   */
  fun record(dsId: String, message: String) {
    if (!enabled) return
    val recorder = recorders[dsId]
    recorder?.recordFlow(message)
  }

  /**
   * Does data source message logging: calculates the message text and appends it.
   * For use cases when making a "report" is expensive - the message is only made
   * when the data source is being recorded.
   */
  fun record(dsId: String, messageMaker: () -> String) {
    if (!enabled) return
    // The maker runs only when a recorder exists, so expensive reports cost nothing for data
    // sources not being recorded.
    val recorder = recorders[dsId] ?: return
    val message: String = messageMaker()
    recorder.recordFlow(message)
  }
}
