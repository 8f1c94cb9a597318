// Stand-in for the platform's references to documents that undo keeps: a reference holds its document.
package com.intellij.openapi.command.undo

import com.intellij.openapi.editor.Document

class DocumentReference(val document: Document?)

class DocumentReferenceManager private constructor() {
  fun create(document: Document): DocumentReference = DocumentReference(document)

  companion object {
    private val instance = DocumentReferenceManager()

    @JvmStatic
    fun getInstance(): DocumentReferenceManager = instance
  }
}
