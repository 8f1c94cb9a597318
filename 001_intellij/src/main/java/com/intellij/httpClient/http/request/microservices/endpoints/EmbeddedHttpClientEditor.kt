package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile

/** The request editor embedded in the Endpoints tool window's HTTP Client tab; its files are marked as such. */
object EmbeddedHttpClientEditor {
  /** Set on the files the embedded editor shows. */
  val IN_EMBEDDED_EDITOR: Key<Boolean> = Key.create("HttpClient.InEmbeddedEditor")

  fun isInEmbeddedHttpClientEditor(file: PsiFile): Boolean = file.getUserData(IN_EMBEDDED_EDITOR) == true
}
