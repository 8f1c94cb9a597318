// Stand-in for the platform's language consoles (an input editor over the printed text) and their history: a console type keeps each console's history files
// in a folder of its own under the system folder (<system>/consoles/<type>/<id>); no console editor here browses them.
package com.intellij.execution.console

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.ide.scratch.ScratchFileService
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path

interface LanguageConsoleView : ConsoleView, Disposable {
  val project: Project
  val title: String
  val file: PsiFile
  val virtualFile: VirtualFile
  val currentEditor: Editor
  /** The editor of what the console printed. */
  val historyViewer: Editor
  val prompt: String?
  val language: com.intellij.lang.Language
  /** Whether the console takes input in its editor. */
  val isConsoleEditorEnabled: Boolean get() = true
  val promptAttributes: ConsoleViewContentType?
}

abstract class ConsoleRootType protected constructor(val consoleTypeId: String, val displayName: String?) {
  open fun getDefaultFileExtension(): String? = null

  fun getContentRootPath(id: String): String = Path.of(PathManager.getSystemPath(), "consoles", consoleTypeId, id).toString()
}

open class ConsoleHistoryController(private val rootType: ConsoleRootType, private val extension: String?, private val id: String,
                                   val console: LanguageConsoleView) {
  private var multiline = false

  fun setMultiline(multiline: Boolean) {
    this.multiline = multiline
  }

  private val history = mutableListOf<String>()

  /** Makes this the console's history controller. */
  open fun install() {
    controllers[console] = this
  }

  /** What the console ran, the latest last. */
  val entries: List<String> get() = history

  /** Prints the console's history (no popup to browse it here). */
  val browseHistory: com.intellij.openapi.actionSystem.AnAction = object : com.intellij.openapi.actionSystem.AnAction("Browse History") {
    override fun actionPerformed(e: com.intellij.openapi.actionSystem.AnActionEvent) = history.forEach { println(it) }
  }

  /** Puts a history entry into the console's document; the offset of the caret after it. */
  protected open fun insertTextMultiline(text: CharSequence, editor: Editor, document: Document): Int {
    document.setText(text)
    return text.length
  }

  protected open fun createBrowseAction(): BrowseAction = BrowseAction()

  open inner class BrowseAction {
    open fun getTitle(): String = ""
  }

  companion object {
    private val controllers = java.util.Collections.synchronizedMap(java.util.WeakHashMap<LanguageConsoleView, ConsoleHistoryController>())

    @JvmStatic
    fun getController(console: LanguageConsoleView): ConsoleHistoryController? = controllers[console]

    /** Adds [text] to the history of the console's controller. */
    @JvmStatic
    fun addToHistory(console: LanguageConsoleView, text: String) {
      getController(console)?.history?.add(text)
    }

    /** The history file of the console [id] of the type: `<content root>/<id>.<extension>`. */
    @JvmStatic
    fun getContentFile(rootType: ConsoleRootType, extension: String?, id: String, option: ScratchFileService.Option): VirtualFile? {
      val file = Path.of(rootType.getContentRootPath(id), if (extension == null) id else "$id.$extension")
      if (option != ScratchFileService.Option.existing_only && !Files.exists(file)) {
        Files.createDirectories(file.parent)
        Files.createFile(file)
      }
      return LocalFileSystem.getInstance().findFileByNioFile(file)
    }
  }
}
