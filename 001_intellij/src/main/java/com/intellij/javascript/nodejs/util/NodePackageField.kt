package com.intellij.javascript.nodejs.util

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/**
 * The folder of a Node.js package (as node_modules/<name>), typed or chosen; a package that is no folder (an npx
 * command) is shown by its text and kept while the text is unchanged.
 */
class NodePackageField(project: Project?, val packageName: String, private val descriptor: NodePackageDescriptor? = null,
                       private val interpreterSupplier: () -> NodeJsInterpreter? = { null },
                       private val packageResolver: NodePackageResolver? = null) : TextFieldWithBrowseButton() {
  private var selected: NodePackage? = null
  // Listeners are notified from a snapshot, so one added during a notification waits for the next
  // edit.
  private val selectionListeners = CopyOnWriteArrayList<Consumer<NodePackage>>()

  constructor(project: Project?, descriptor: NodePackageDescriptor, interpreterSupplier: () -> NodeJsInterpreter?,
              packageResolver: NodePackageResolver?) : this(project, descriptor.name, descriptor, interpreterSupplier, packageResolver)

  constructor(interpreterField: NodeJsInterpreterField, descriptor: NodePackageDescriptor, emptyValuePlaceholderText: String?) :
    this(interpreterField.project, descriptor.name, descriptor, { interpreterField.interpreter }, null)

  init {
    // Folders only: a package is chosen as its directory, never as a file.
    addBrowseFolderListener(packageName, null, project, FileChooserDescriptor(false, true))
    textField.document.addDocumentListener(object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) = changed()
      override fun removeUpdate(e: DocumentEvent) = changed()
      override fun changedUpdate(e: DocumentEvent) = changed()
    })
  }

  // Runs on every edit, including the ones setSelected and setSelectedRef make. A replaced text
  // can arrive as a removal then an insertion, so listeners may also see the text in between.
  private fun changed() {
    val pkg = getSelected()
    selectionListeners.forEach { it.accept(pkg) }
  }

  /** The interpreter the packages are looked for with. */
  val interpreter: NodeJsInterpreter? get() = interpreterSupplier()

  // selected is set before the text, so the edit events already report this package.
  fun setSelected(pkg: NodePackage) {
    selected = pkg
    text = pkg.systemDependentPath
  }

  /** The package the field shows: the one set while its text stands, else the package of the typed folder. */
  fun getSelected(): NodePackage =
    selected?.takeIf { it.systemDependentPath == text } ?: packageResolver?.resolve(text) ?: NodePackage(text.trim())

  fun getSelectedRef(): NodePackageRef = NodePackageRef.create(getSelected())

  /** Shows the referenced package, or the name or folder the reference holds. */
  fun setSelectedRef(ref: NodePackageRef) {
    // selected is cleared first, so the edit reports the resolved text, not a package set earlier.
    ref.constantPackage?.let { setSelected(it) } ?: run { selected = null; text = ref.toString() }
  }

  fun addSelectionListener(listener: Consumer<NodePackage>) {
    selectionListeners += listener
  }
}

/** Makes the package of a typed text (a folder, or a name the resolver knows). */
fun interface NodePackageResolver {
  fun resolve(text: String): NodePackage?
}
