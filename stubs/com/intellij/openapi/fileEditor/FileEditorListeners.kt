// Stand-in for the platform's editor-tab listeners and navigation targets.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.util.messages.Topic

class FileEditorManagerEvent(val manager: FileEditorManager, val oldFile: VirtualFile?, val oldEditor: FileEditor?,
                             val newFile: VirtualFile?, val newEditor: FileEditor?)

interface FileEditorManagerListener {
  fun fileOpened(source: FileEditorManager, file: VirtualFile) {}
  fun fileClosed(source: FileEditorManager, file: VirtualFile) {}
  fun selectionChanged(event: FileEditorManagerEvent) {}

  /** Told before a file's editors open or close (while a closing file's editors are still there). */
  interface Before {
    fun beforeFileOpened(source: FileEditorManager, file: VirtualFile) {}
    fun beforeFileClosed(source: FileEditorManager, file: VirtualFile) {}

    companion object {
      @JvmField val FILE_EDITOR_MANAGER: Topic<Before> = Topic("file editor before events", Before::class.java)
    }
  }

  companion object {
    @JvmField val FILE_EDITOR_MANAGER: Topic<FileEditorManagerListener> = Topic("file editor", FileEditorManagerListener::class.java)
  }
}

interface FileOpenedSyncListener {
  fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>) {}
}

/** A place in a file that an editor can open. */
interface FileEditorNavigatable : Navigatable {
  val file: VirtualFile
}

open class OpenFileDescriptor @JvmOverloads constructor(val project: Project, override val file: VirtualFile, val offset: Int = -1) :
  FileEditorNavigatable {
  /** Opens the file in the project's editors. */
  override fun navigate(requestFocus: Boolean) {
    // The offset is ignored here; the platform also moves the caret to it.
    FileEditorManager.getInstance(project).openFile(file, requestFocus)
  }
}
