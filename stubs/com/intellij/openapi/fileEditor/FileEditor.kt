// Stand-in for the platform's file editors: an editor of a file, and one that edits its text.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.VirtualFile

interface FileEditor {
  val file: VirtualFile
}

interface TextEditor : FileEditor {
  val editor: Editor
}
