// Stand-in for the platform's FileUtil: temp files and file text.
package com.intellij.openapi.util.io

import java.io.File

object FileUtil {
  @JvmStatic
  @JvmOverloads
  fun createTempFile(prefix: String, suffix: String?, deleteOnExit: Boolean = false): File =
    File.createTempFile(prefix.padEnd(3, '_'), suffix).also { if (deleteOnExit) it.deleteOnExit() }

  @JvmStatic
  fun writeToFile(file: File, text: String) = file.writeText(text)
}
