// Stand-in for the platform's text field with a browse button: the button opens a Swing file chooser that puts the chosen path in the field.
package com.intellij.openapi.ui

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JFileChooser
import javax.swing.JPanel
import javax.swing.JTextField

open class TextFieldWithBrowseButton @JvmOverloads constructor(val textField: JTextField = JTextField(30)) : JPanel(BorderLayout()) {
  private val button = JButton("...")

  init {
    add(textField, BorderLayout.CENTER)
    add(button, BorderLayout.EAST)
  }

  var text: String
    get() = textField.text
    set(value) {
      textField.text = value
    }

  fun addDocumentListener(listener: javax.swing.event.DocumentListener) = textField.document.addDocumentListener(listener)

  /**
   * The platform's button opens its own file chooser. Here a Swing chooser opens instead, and the
   * project is ignored.
   */
  fun addBrowseFolderListener(title: String?, description: String?, project: Project?, descriptor: FileChooserDescriptor) {
    button.addActionListener {
      val chooser = JFileChooser(text.takeIf { it.isNotBlank() })
      chooser.dialogTitle = title
      chooser.fileSelectionMode = if (descriptor.chooseFolders) JFileChooser.FILES_AND_DIRECTORIES else JFileChooser.FILES_ONLY
      chooser.fileFilter = object : javax.swing.filechooser.FileFilter() {
        override fun accept(f: java.io.File): Boolean =
          f.isDirectory || LocalFileSystem.getInstance().findFileByIoFile(f)?.let(descriptor::isFileSelectable) == true
        override fun getDescription(): String = description ?: title ?: ""
      }
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) text = chooser.selectedFile.path
    }
  }
}
