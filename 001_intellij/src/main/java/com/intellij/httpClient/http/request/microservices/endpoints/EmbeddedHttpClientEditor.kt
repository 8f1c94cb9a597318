package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile

/** The request editor embedded in the Endpoints tool window's HTTP Client tab; its files are marked as such. */
class EmbeddedHttpClientEditor(private val project: Project) {
  /**
   * Starts empty; both the editor and getPsiFile read this one document.
   */
  val document: Document = EditorFactory.getInstance().createDocument("")
  val editor: Editor = EditorFactory.getInstance().createEditor(document, project)

  /** The requests of the editor's text, parsed as it is now. */
  fun getPsiFile(): HttpRequestPsiFile =
    HttpRequestPsiFile(project, "endpoints.http", document.text, null).also { it.putUserData(IN_EMBEDDED_EDITOR, true) }

  companion object {
    /** Set on the files the embedded editor shows. */
    val IN_EMBEDDED_EDITOR: Key<Boolean> = Key.create("HttpClient.InEmbeddedEditor")

    /**
     * Compares with true, so a file that was never marked (null) counts as not embedded.
     */
    fun isInEmbeddedHttpClientEditor(file: PsiFile): Boolean = file.getUserData(IN_EMBEDDED_EDITOR) == true
  }
}
