// Stand-in for the platform's log console: a Swing text area that shows the lines read from a reader.
package com.intellij.diagnostic.logging

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.io.Reader
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.Timer

object LogConsolePreferences {
  @JvmStatic fun getProcessOutputTypes(type: String): String = type
}

abstract class LogFilterModel {
  class MyProcessingResult(val key: Any?, val isApplicable: Boolean, val messagePrefix: String?)

  abstract fun isApplicable(line: String?): Boolean
  abstract fun processLine(line: String?): MyProcessingResult
}

open class DefaultLogFilterModel(val project: Project) : LogFilterModel() {
  override fun isApplicable(line: String?): Boolean = true
  override fun processLine(line: String?): MyProcessingResult = MyProcessingResult(null, true, null)
}

abstract class LogConsoleBase(
  val project: Project,
  private val reader: Reader,
  val title: String,
  buffer: Boolean,
  val model: LogFilterModel
) : Disposable {
  val component: JPanel = JPanel(BorderLayout())
  private val area = JTextArea().apply { isEditable = false }
  private val timer = Timer(200) { readAvailable() }

  init {
    component.add(JScrollPane(area), BorderLayout.CENTER)
  }

  fun activate() = timer.start()

  abstract fun isActive(): Boolean

  /**
   * Text goes into the area in raw chunks as it is read, and the buffer flag is ignored. This
   * differs from the platform's log console, which passes each line through the filter model
   * before showing it.
   */
  private fun readAvailable() {
    val chars = CharArray(4096)
    while (reader.ready()) {
      val n = reader.read(chars, 0, chars.size)
      if (n <= 0) break
      area.append(String(chars, 0, n))
    }
  }

  override fun dispose() {
    timer.stop()
    reader.close()
  }
}
