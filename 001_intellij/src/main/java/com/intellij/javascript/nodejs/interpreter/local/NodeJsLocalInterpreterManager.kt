package com.intellij.javascript.nodejs.interpreter.local

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/** The node executables installed on this machine. */
@Service(Service.Level.APP)
class NodeJsLocalInterpreterManager {
  /** The node found first on the PATH, null when there is none. */
  fun detectMostRelevant(): NodeJsLocalInterpreter? {
    // A backslash separator marks Windows, where the executable is node.exe.
    val names = if (File.separatorChar == '\\') listOf("node.exe") else listOf("node")
    // An unset PATH reads as empty, and empty entries are skipped. The first directory in PATH
    // order wins.
    return System.getenv("PATH").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }
      .flatMap { dir -> names.map { Path.of(dir, it) } }
      .firstOrNull { Files.isRegularFile(it) && Files.isExecutable(it) }
      ?.let { NodeJsLocalInterpreter(it.toString()) }
  }

  companion object {
    @JvmStatic
    fun getInstance(): NodeJsLocalInterpreterManager = service()
  }
}
