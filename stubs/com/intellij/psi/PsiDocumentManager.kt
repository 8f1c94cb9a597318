// Stand-in for the platform's PsiDocumentManager: each file gets one in-memory document with its text, and the file is
// found again from that document (or from the file a document was read from). A file's PSI is read from its text on
// disk here, so committing a document to its PSI writes the document's text to the file.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import java.util.WeakHashMap

class PsiDocumentManager private constructor(private val project: Project) {
  fun getDocument(file: PsiFile): Document =
    synchronized(documents) { documents.getOrPut(file) { DocumentImpl(file.text).also { files[it] = file } } }

  /** The file of the document; for a document read from a file on disk, that file's PSI (kept with the document after). */
  fun getPsiFile(document: Document): PsiFile? = synchronized(documents) {
    files[document] ?: com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(document)
      ?.let { PsiManager.getInstance(project).findFile(it) }
      ?.also { files[document] = it; documents[it] = document }
  }

  /** Writes the document's text to its file when it differs. */
  fun commitDocument(document: Document) {
    val file = synchronized(documents) { files[document]?.virtualFile } ?: FileDocumentManager.getInstance().getFile(document) ?: return
    val bytes = document.text.toByteArray(file.charset)
    if (!file.contentsToByteArray().contentEquals(bytes)) file.setBinaryContent(bytes)
  }

  fun getCachedPsiFile(document: Document): PsiFile? = synchronized(documents) { files[document] }

  companion object {
    private val documents = WeakHashMap<PsiFile, Document>()
    private val files = WeakHashMap<Document, PsiFile>()

    /**
     * Each call makes a new manager, but the static maps make all of them, in every project, share
     * documents.
     */
    @JvmStatic fun getInstance(project: Project): PsiDocumentManager = PsiDocumentManager(project)
  }
}
