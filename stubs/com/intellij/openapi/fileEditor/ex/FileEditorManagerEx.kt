// Stand-in for the platform's extended editor manager: opening a file with options gives its editors together; the
// providers of a file's editors.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The editors a file was opened in. */
class FileEditorComposite(val allEditors: List<FileEditor>)

class FileEditorManagerEx private constructor(private val manager: FileEditorManager) {
  /** Opens the file (in the one editor window here), the editor of its chosen provider first when it has one. */
  fun openFile(file: VirtualFile, window: Any?, options: FileEditorOpenOptions): FileEditorComposite =
    FileEditorComposite(manager.openFile(file, options.requestFocus))

  /** The editor tab's title and icon of the file follow its state: no tab bar here. */
  fun updateFilePresentation(file: VirtualFile) {}

  companion object {
    @JvmStatic
    fun getInstanceEx(project: Project): FileEditorManagerEx = FileEditorManagerEx(FileEditorManager.getInstance(project))

    /**
     * Never null here; the platform gives null while the manager is not yet created.
     */
    @JvmStatic
    fun getInstanceExIfCreated(project: Project): FileEditorManagerEx? = FileEditorManagerEx(FileEditorManager.getInstance(project))
  }
}

class FileEditorProviderManager private constructor() {
  suspend fun getProvidersAsync(project: Project, file: VirtualFile): List<FileEditorProvider> =
    FileEditorProvider.EP_NAME.extensionList.filter { it.accept(project, file) }

  companion object {
    private val instance = FileEditorProviderManager()

    @JvmStatic
    fun getInstance(): FileEditorProviderManager = instance
  }
}
