// Stand-in for the platform's editor tabs of a project: opening a file prints its path and keeps it in the list of open files.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.components.service
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

@Service(Service.Level.PROJECT)
class FileEditorManager {
  private val files = CopyOnWriteArrayList<VirtualFile>()

  val openFiles: Array<VirtualFile> get() = files.toTypedArray()

  fun openFile(file: VirtualFile, focusEditor: Boolean): List<Any> {
    if (file !in files) files.add(file)
    println("Opened ${file.path}")
    return emptyList()
  }

  /** The editor shown for the file; no editor is shown here. */
  fun getSelectedEditor(file: VirtualFile): FileEditor? = null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): FileEditorManager = project.service()
  }
}
