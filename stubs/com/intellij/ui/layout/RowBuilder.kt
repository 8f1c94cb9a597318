// Stand-in for the platform's older UI DSL (rows of a settings page) and its file-chooser helper.
package com.intellij.ui.layout

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.JComponent
import javax.swing.JFileChooser
import javax.swing.JLabel
import javax.swing.JPanel

interface RowBuilder {
  fun row(label: String? = null, init: Row.() -> Unit): Row
  fun titledRow(title: String, init: Row.() -> Unit): Row
}

open class Row(val component: JPanel = JPanel()) : RowBuilder {
  override fun row(label: String?, init: Row.() -> Unit): Row = Row().also { r ->
    label?.let { r.label(it) }
    r.init()
    component.add(r.component)
  }

  /**
   * The title becomes a plain label in this stub, not the platform's titled separator.
   */
  override fun titledRow(title: String, init: Row.() -> Unit): Row = row(title, init)

  fun label(text: String) { component.add(JLabel(text)) }

  fun add(c: JComponent) { component.add(c) }
}

/**
 * Lets the user pick a file: headless, the file that the event's context holds is taken (as the launcher's
 * `<project-dir> <action-id> <file>` hands it in); else a Swing file chooser is shown.
 */
fun chooseFile(descriptor: FileChooserDescriptor, event: AnActionEvent, fileChosen: (chosenFile: VirtualFile) -> Unit) {
  val chosen = event.getData(CommonDataKeys.VIRTUAL_FILE) ?: run {
    if (java.awt.GraphicsEnvironment.isHeadless()) return
    val chooser = JFileChooser().apply {
      dialogTitle = descriptor.title
      fileSelectionMode = when {
        descriptor.chooseFiles && descriptor.chooseFolders -> JFileChooser.FILES_AND_DIRECTORIES
        descriptor.chooseFolders -> JFileChooser.DIRECTORIES_ONLY
        else -> JFileChooser.FILES_ONLY
      }
    }
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return
    LocalFileSystem.getInstance().findFileByNioFile(chooser.selectedFile.toPath())
  } ?: return
  fileChosen(chosen)
}
