// Stand-in for the platform's PsiDocumentManager: each file gets one in-memory document with its text,
// and the file is found again from that document (a document read from a file on disk, through that file).
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.DocumentImpl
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

  fun commitDocument(document: Document) {}

  companion object {
    private val documents = WeakHashMap<PsiFile, Document>()
    private val files = WeakHashMap<Document, PsiFile>()

    @JvmStatic fun getInstance(project: Project): PsiDocumentManager = PsiDocumentManager(project)
  }
}
