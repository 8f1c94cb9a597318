/*
 * Sinks for timestamped diagnostic text: each implementation formats a TextMessage with the shared
 * prepareMessage default and then writes it somewhere. Test prints to standard output behind a
 * private flag. InMemory appends lines to a file named in the registry. Console feeds a
 * LineAppendableReader that is shown in a log console tab.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.diagnostic.logging.DefaultLogFilterModel
import com.intellij.diagnostic.logging.LogConsoleBase
import com.intellij.diagnostic.logging.LogConsolePreferences
import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.util.text.DateFormatUtil
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

sealed interface DiagnosticsLog {
  fun addMessage(message: TextMessage)
  /**
   * Produces "[ <time> ] text", with the time formatted by DateFormatUtil.formatTime and no
   * trailing newline.
   */
  fun prepareMessage(message: TextMessage): String {
    return "[ ${DateFormatUtil.formatTime(message.time)} ] ${message.text}"
  }

  class Test: DiagnosticsLog {
    private var shouldLog: Boolean = false

    override fun addMessage(message: TextMessage) {
      if (!shouldLog) return
      val msg = prepareMessage(message)
      println(msg)
    }
  }

  // Appends messages to the file given in the registry, if it was set.
  class InMemory: DiagnosticsLog {
    /**
     * Resolved once, when the object is built: it is null unless the registry value was changed
     * from its default, and otherwise any missing parent directories and the file are created up
     * front.
     */
    private val logFile: File? = Registry.get("ai.completion.diagnostics.file")
      .takeIf(RegistryValue::isChangedFromDefault)
      ?.asString()
      ?.let(::File)
      ?.also {
        with(it) {
          if (!exists()) {
            parentFile?.mkdirs()
            createNewFile()
          }
        }
      }

    override fun addMessage(message: TextMessage) {
      val msg = prepareMessage(message) + '\n'
      appendToFile(msg)
    }

    /**
     * With no configured file, the message is silently dropped.
     */
    private fun appendToFile(message: String): Unit = logFile?.appendText(message) ?: Unit
  }

  private class LogFilterModel(project: Project) : DefaultLogFilterModel(project) {
    /**
     * Every line passes the filter and is shown as INFO output, so nothing is hidden.
     */
    override fun isApplicable(line: String?) = true

    override fun processLine(line: String?): MyProcessingResult =
      MyProcessingResult(LogConsolePreferences.getProcessOutputTypes("INFO"), true, "")
  }
  @Suppress("UnstableApiUsage")
  class Console private constructor(
    project: Project,
    private val reader: LineAppendableReader,
  ) : LogConsoleBase(
    project,
    reader,
    MessageBundle.message("ml.completion.diagnostics.tab.title"),
    true,
    LogFilterModel(project)
  ), DiagnosticsLog {
    /**
     * Set on disposal; addMessage checks it so that no more lines are appended after that.
     */
    private val isDisposed = AtomicBoolean(false)

    constructor(project: Project): this(project, LineAppendableReader())

    override fun isActive(): Boolean = true

    override fun addMessage(message: TextMessage) {
      if (isDisposed.get()) return
      reader.appendLine(prepareMessage(message))
    }

    override fun dispose() {
      // The flag is set only after super.dispose() returns, so a message that arrives during
      // disposal can still reach the reader.
      super.dispose()
      isDisposed.set(true)
    }
  }
}
