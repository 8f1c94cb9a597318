// Stand-in for the platform's editor tabs of a project: opening a file prints its path, keeps it in the list of open
// files, opens the editors that the registered fileEditorProviders make for it (a text editor, or a plain one for a file
// without text, when none does; the first is
// the selected one) and offers it to the language servers' providers. The project's listeners hear of files opened and closed.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.components.service
import com.intellij.openapi.components.Service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@Service(Service.Level.PROJECT)
class FileEditorManager(private val project: Project) {
  private val files = CopyOnWriteArrayList<VirtualFile>()
  private val editors = ConcurrentHashMap<VirtualFile, List<FileEditor>>()

  val openFiles: Array<VirtualFile> get() = files.toTypedArray()

  /**
   * focusEditor is ignored and selectionChanged is never published here, unlike the platform.
   */
  fun openFile(file: VirtualFile, focusEditor: Boolean): List<FileEditor> {
    val opening = file !in files
    // Reopening an open file keeps its place in the list, so it does not become selected as in the
    // platform.
    if (opening) {
      project.messageBus.syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER).beforeFileOpened(this, file)
      files.add(file)
    }
    // The platform prints nothing here.
    println("Opened ${file.path}")
    LspServerManager.getInstance(project).fileOpened(file)
    return editors.getOrPut(file) {
      FileEditorProvider.EP_NAME.extensionList.filter { it.accept(project, file) }.map { it.createEditor(project, file) }
        .ifEmpty { listOf(plainEditor(file)) }
    }.also { if (opening) project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file) }
  }

  /** A text editor over the file's document; a plain editor for a file without text. */
  private fun plainEditor(file: VirtualFile): FileEditor = FileDocumentManager.getInstance().getDocument(file)?.let { document ->
    object : TextEditor {
      override val file: VirtualFile = file
      override val editor: com.intellij.openapi.editor.Editor = com.intellij.openapi.editor.EditorFactory.getInstance().createEditor(document, project)
    }
  } ?: object : FileEditor { override val file: VirtualFile = file }

  /** Opens the file, focusing its editor. */
  fun openFile(file: VirtualFile): List<FileEditor> = openFile(file, true)

  /** Closes the file's editors, telling the project's listeners before (the editors still open) and after (they are gone). */
  fun closeFile(file: VirtualFile) {
    if (file !in files) return
    project.messageBus.syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER).beforeFileClosed(this, file)
    files.remove(file)
    editors.remove(file)
    project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file)
  }

  /** The editor shown for the open file: the first its providers made. */
  fun getSelectedEditor(file: VirtualFile): FileEditor? = editors[file]?.firstOrNull()

  /** The selected editor: the one of the file opened last. */
  val selectedEditor: FileEditor? get() = files.lastOrNull()?.let { getSelectedEditor(it) }

  /** The selected editor of each open file. */
  val selectedEditors: Array<FileEditor> get() = files.mapNotNull { getSelectedEditor(it) }.toTypedArray()

  val selectedTextEditor: com.intellij.openapi.editor.Editor? get() = (selectedEditor as? TextEditor)?.editor

  /** Opens the file the descriptor points at. */
  fun openFileEditor(descriptor: FileEditorNavigatable, focusEditor: Boolean): List<FileEditor> = openFile(descriptor.file, focusEditor)
  /** The editors of the open files. */
  fun getAllEditors(): Array<FileEditor> = editors.values.flatten().toTypedArray()

  fun getAllEditors(file: VirtualFile): Array<FileEditor> = editors[file].orEmpty().toTypedArray()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): FileEditorManager = project.service()
  }
}

/** Makes the editor of the files it accepts (extension point `com.intellij.fileEditorProvider`). */
interface FileEditorProvider {
  fun accept(project: Project, file: VirtualFile): Boolean
  fun createEditor(project: Project, file: VirtualFile): FileEditor

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<FileEditorProvider> = ExtensionPointName("com.intellij.fileEditorProvider")
    @JvmField val EP_FILE_EDITOR_PROVIDER: ExtensionPointName<FileEditorProvider> = EP_NAME

    /** The provider chosen for a file's editor. */
    @JvmField val KEY: com.intellij.openapi.util.Key<FileEditorProvider> = com.intellij.openapi.util.Key.create("FileEditorProvider")
  }
}
