// Stand-in for the platform's PsiDocumentManager: each file gets one in-memory document with its text,
// and the file is found again from that document.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.project.Project
import java.util.WeakHashMap

class PsiDocumentManager private constructor() {
  private val documents = WeakHashMap<PsiFile, Document>()
  private val files = WeakHashMap<Document, PsiFile>()

  @Synchronized
  fun getDocument(file: PsiFile): Document = documents.getOrPut(file) { DocumentImpl(file.text).also { files[it] = file } }

  @Synchronized
  fun getPsiFile(document: Document): PsiFile? = files[document]

  fun commitDocument(document: Document) {}

  companion object {
    private val instance = PsiDocumentManager()
    @JvmStatic fun getInstance(project: Project): PsiDocumentManager = instance
  }
}
