// Stand-in for the platform's FileDocumentManager: documents are the files' text on disk.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.LineSeparator

abstract class FileDocumentManager {
  /** A document over the file's text; null for no file, a directory or a missing file. */
  fun getDocument(file: VirtualFile?): com.intellij.openapi.editor.Document? =
    file?.takeIf { it.exists() && !it.isDirectory }?.let {
      // A new document each call; the platform keeps one per file.
      com.intellij.openapi.editor.impl.DocumentImpl(String(it.contentsToByteArray(), it.charset)).apply { putUserData(FILE_KEY, it) }
    }

  /** The file a document was read from. */
  fun getFile(document: com.intellij.openapi.editor.Document): VirtualFile? = document.getUserData(FILE_KEY)

  /** Documents are read from disk when asked for, so none is held with unsaved changes. */
  fun getCachedDocument(file: VirtualFile): com.intellij.openapi.editor.Document? = null

  /**
   * Writes nothing; the platform saves the text to the file.
   */
  fun saveDocument(document: com.intellij.openapi.editor.Document) {}

  fun isDocumentUnsaved(document: com.intellij.openapi.editor.Document): Boolean = false

  /** Documents are saved at once here: none is unsaved. */
  fun getUnsavedDocuments(): Array<com.intellij.openapi.editor.Document> = emptyArray()

  /** The line separator the file uses, the system's when the file has none or there is no file. */
  fun getLineSeparator(file: VirtualFile?, project: Project?): String {
    val text = file?.takeIf { it.exists() && !it.isDirectory }?.let { String(it.contentsToByteArray(), it.charset) }
    return when {
      text == null -> LineSeparator.getSystemLineSeparator().separatorString
      "\r\n" in text -> "\r\n"
      '\n' in text -> "\n"
      '\r' in text -> "\r"
      else -> LineSeparator.getSystemLineSeparator().separatorString
    }
  }

  /** Documents are the files' text on disk: there is nothing unsaved to write. */
  fun saveAllDocuments() {}

  companion object {
    private val FILE_KEY = com.intellij.openapi.util.Key.create<VirtualFile>("FileDocumentManager.file")
    private val instance = object : FileDocumentManager() {}

    @JvmStatic
    fun getInstance(): FileDocumentManager = instance
  }
}
