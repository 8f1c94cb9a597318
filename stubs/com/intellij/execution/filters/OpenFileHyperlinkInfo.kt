// Stand-in for the platform's console link to a line of a file: opens the file in the editor.
package com.intellij.execution.filters

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class OpenFileHyperlinkInfo(private val project: Project, val file: VirtualFile, val line: Int) : HyperlinkInfo {
  override fun navigate(project: Project) {
    // Ignores line, unlike the platform.
    FileEditorManager.getInstance(this.project).openFile(file, true)
  }
}
