package com.intellij.javascript.nodejs.interpreter

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/**
 * The Node.js interpreter of a settings page: the path of a node executable, typed or chosen; an interpreter set that has
 * no path (one still to download) is kept while the text is unchanged. [withRemote] and [withDownload] say whether remote
 * and downloadable interpreters may be chosen.
 */
open class NodeJsInterpreterField(val project: Project, private val withRemote: Boolean, private val withDownload: Boolean) :
  TextFieldWithBrowseButton() {
  /**
   * Kept so that a reference made from an interpreter, which may have no path, survives as long as
   * the text still reads as its name.
   */
  private var ref: NodeJsInterpreterRef = NodeJsInterpreterRef.create("")
  private val listeners = CopyOnWriteArrayList<NodeJsInterpreterChangeListener>()

  init {
    addBrowseFolderListener(getLabelTextForComponent(), null, project, FileChooserDescriptor(true, false))
    textField.document.addDocumentListener(object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) = changed()
      override fun removeUpdate(e: DocumentEvent) = changed()
      override fun changedUpdate(e: DocumentEvent) = changed()
    })
  }

  /**
   * Runs on every document change, including the one the setter causes. Each listener gets the
   * interpreter resolved once, before any of them runs.
   */
  private fun changed() {
    val interpreter = interpreter
    listeners.forEach { it.interpreterChanged(interpreter) }
  }

  /** Whether the field edits the default project's interpreter, the one new projects start with. */
  open fun isDefaultProjectInterpreterField(): Boolean = false

  /**
   * The kept reference is returned only while the text equals its name exactly. Any edit makes a
   * new path reference from the trimmed text.
   */
  var interpreterRef: NodeJsInterpreterRef
    get() = ref.takeIf { it.referenceName == text } ?: NodeJsInterpreterRef.create(text.trim())
    set(value) {
      // The reference must be set before the text, because setting the text fires the listeners
      // and they read this property. In the other order they would see a plain path reference.
      ref = value
      text = value.referenceName
    }

  /** The interpreter the field stands for, null when it resolves to none. */
  val interpreter: NodeJsInterpreter? get() = interpreterRef.resolve(project)

  fun addChangeListener(listener: NodeJsInterpreterChangeListener) {
    listeners += listener
  }

  companion object {
    @JvmStatic
    fun getLabelTextForComponent(): String = "Node &interpreter:"
  }
}

fun interface NodeJsInterpreterChangeListener {
  fun interpreterChanged(interpreter: NodeJsInterpreter?)
}
