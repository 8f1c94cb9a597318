// Stand-in for the platform's per-file-type highlighter providers: no lexer-based highlighting is here, each file type gets
// the plain highlighter.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.highlighter.EditorHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

fun interface EditorHighlighterProvider {
  fun getEditorHighlighter(project: Project?, fileType: FileType, virtualFile: VirtualFile?, colors: EditorColorsScheme): EditorHighlighter
}

class FileTypeEditorHighlighterProviders private constructor() {
  fun forFileType(fileType: FileType): EditorHighlighterProvider = EditorHighlighterProvider { _, _, _, _ -> EditorHighlighter.PLAIN }

  companion object {
    private val instance = FileTypeEditorHighlighterProviders()

    @JvmStatic
    fun getInstance(): FileTypeEditorHighlighterProviders = instance
  }
}
