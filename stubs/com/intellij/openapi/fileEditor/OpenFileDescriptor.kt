// Stand-in for the platform's OpenFileDescriptor: a place in a file to open an editor at.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

class OpenFileDescriptor(val project: Project, val file: VirtualFile, val offset: Int) : Navigatable {
  constructor(project: Project, file: VirtualFile) : this(project, file, -1)

  /** Opens the file in the project's editors. */
  override fun navigate(requestFocus: Boolean) {
    FileEditorManager.getInstance(project).openFile(file, requestFocus)
  }
}
