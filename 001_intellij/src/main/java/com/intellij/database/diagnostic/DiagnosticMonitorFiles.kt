package com.intellij.database.diagnostic

import java.nio.file.Files
import java.nio.file.Path

object DiagnosticMonitorFiles {
  /**
   * All sessions in this process share one temporary directory, created lazily on first use.
   */
  @Transient
  private var dirRef: Path? = null

  private val dirRefLock = Any()

  /**
   * Returns the path for a new diagnostic log file of a data source diagnostic session.
   * The file itself is not created here.
   * The path is located inside the temporary folder, reused to hold all the diagnostic files
   * (that folder is accessible via [obtainDiagnosticLogDirectory]).
   * @param time used to add timestamp to the filename
   * @param infix abbreviated data source name to easier identify the file
   */
  fun prepareEmptyDiagnosticSessionFilePath(time: Long, infix: CharSequence): Path {
    val tempDir = obtainDiagnosticLogDirectory()
    // Colons and dots are replaced so the timestamp is valid in file names on all platforms.
    val tms = exportDateTimeStr(time).replace(':', '-').replace('.', '-')
    val fileName = "dgmon-" + tms + "-" + infix + ".dlog"
    return tempDir.resolve(fileName)
  }

  internal fun obtainDiagnosticLogDirectory(): Path {
    // The lock makes concurrent first calls create only one directory.
    synchronized(dirRefLock) {
      var dr = dirRef
      if (dr == null) {
        dr = Files.createTempDirectory("DataGripDiagnosticLog-")
        dirRef = dr
      }
      return dr
    }
  }
}
