// Stand-in for the plug-in's fragmented dialog framework (a command line with option fields and tags, checked and applied to the dialog's data): a plain Swing dialog with the fields in a column; without a display the answer is the one a test set through TestDialogManager, the fields filled by FragmentedDialog.headlessInput.
package com.intellij.docker.ui.fragmentedDialog

import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogBooleanOptionBuilder
import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogCommandlineBuilder
import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogOptionBuilder
import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogOptionsBuilder
import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogTagsGroupBuilder
import com.intellij.execution.ui.TagButton
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.GraphicsEnvironment
import java.awt.Window
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.SwingUtilities

class FragmentedDialogBuilder<T> {
  internal val options = mutableListOf<FragmentedDialogOptionBuilder<*, T>>()
  internal var command: String? = null

  fun commandLine(builder: FragmentedDialogCommandlineBuilder<T>.() -> Unit) {
    FragmentedDialogCommandlineBuilder(options).builder()
  }

  fun commandLine(command: String, builder: FragmentedDialogCommandlineBuilder<T>.() -> Unit) {
    this.command = command
    commandLine(builder)
  }

  fun tagsGroup(name: String, builder: FragmentedDialogTagsGroupBuilder<T>.() -> Unit) {
    FragmentedDialogTagsGroupBuilder(options).builder()
  }

  fun tag(name: String, builder: FragmentedDialogBooleanOptionBuilder<TagButton, T>.() -> Unit) {
    options += FragmentedDialogBooleanOptionBuilder<TagButton, T>(TagButton(name) {}).apply(builder)
  }

  fun options(builder: FragmentedDialogOptionsBuilder<T>.() -> Unit) {
    FragmentedDialogOptionsBuilder(options).builder()
  }
}

abstract class FragmentedDialog<T>(
  private val title: String,
  private val command: String?,
  private val data: T,
  private val okButtonText: String?,
  builder: FragmentedDialogBuilder<T>.() -> Unit,
) {
  private val dialogBuilder = FragmentedDialogBuilder<T>().apply(builder)
  private val options = dialogBuilder.options

  /** The data with the dialog's values applied, or null when the dialog was cancelled. */
  fun showAndGet(): T? {
    options.forEach { it.initComponent(data) }
    if (GraphicsEnvironment.isHeadless()) {
      println("Dialog: $title")
      options.forEach { headlessInput?.invoke(it.component) }
      if (TestDialogManager.testDialog != TestDialog.OK) return null
      val errors = applyAndValidate()
      if (errors.isNotEmpty()) println("Not valid: " + errors.joinToString())
      return data.takeIf { errors.isEmpty() }
    }
    var ok = false
    val show = Runnable {
      val dialog = JDialog(null as Window?, title, JDialog.DEFAULT_MODALITY_TYPE)
      val fields = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
      (command ?: dialogBuilder.command)?.let { fields.add(JLabel(it)) }
      options.forEach { fields.add(it.component) }
      val buttons = JPanel(FlowLayout(FlowLayout.RIGHT))
      buttons.add(JButton(okButtonText ?: "OK").apply {
        addActionListener {
          val errors = applyAndValidate()
          if (errors.isEmpty()) { ok = true; dialog.dispose() }
          else JOptionPane.showMessageDialog(dialog, errors.joinToString("\n"), title, JOptionPane.ERROR_MESSAGE)
        }
      })
      buttons.add(JButton("Cancel").apply { addActionListener { dialog.dispose() } })
      dialog.contentPane.add(fields, BorderLayout.CENTER)
      dialog.contentPane.add(buttons, BorderLayout.SOUTH)
      dialog.pack()
      dialog.setLocationRelativeTo(null)
      dialog.isVisible = true
    }
    // a link of a dashboard asks on the event thread, an action from a coroutine
    if (SwingUtilities.isEventDispatchThread()) show.run() else SwingUtilities.invokeAndWait(show)
    return data.takeIf { ok }
  }

  /** Writes the fields in use into the data, then gives the messages of those that are not valid. */
  private fun applyAndValidate(): List<String> {
    val used = options.filter { it.isUsed() }
    used.forEach { it.applyComponent(data) }
    return used.mapNotNull { it.validateComponent(data)?.message }
  }

  class Default<T>(
    project: Project?,
    title: String,
    data: T,
    helpId: String? = null,
    dimensionKey: String? = null,
    dialogPopupTitle: String? = null,
    okButtonText: String? = null,
    cancelButtonText: String? = null,
    docsLinkSuffix: String? = null,
    dialogBuilder: FragmentedDialogBuilder<T>.() -> Unit,
  ) : FragmentedDialog<T>(title, null, data, okButtonText, dialogBuilder)

  class Commandline<T>(
    project: Project?,
    title: String,
    command: String,
    data: T,
    helpId: String? = null,
    dimensionKey: String? = null,
    dialogPopupTitle: String? = null,
    okButtonText: String? = null,
    cancelButtonText: String? = null,
    commandLineDocsLinkSuffix: String? = null,
    dialogBuilder: FragmentedDialogBuilder<T>.() -> Unit,
  ) : FragmentedDialog<T>(title, command, data, okButtonText, dialogBuilder)

  companion object {
    /** Without a display, what the user types: called with each field before the answer. */
    @Volatile
    var headlessInput: ((JComponent) -> Unit)? = null
  }
}
