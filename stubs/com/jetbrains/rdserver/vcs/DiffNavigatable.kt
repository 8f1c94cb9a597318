// Stand-in for the collaboration host's diff navigation (rdserver): a diff file opens as itself.
package com.jetbrains.rdserver.vcs

import com.intellij.diff.editor.DiffVirtualFile
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project

fun createDiffNavigatable(project: Project, file: DiffVirtualFile, editor: FileEditor): FileEditorNavigatable? = null
