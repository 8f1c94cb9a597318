package com.intellij.httpClient.http.request.lexer

import com.intellij.ws.http.request.psi.HttpRequestElementTypes

/** The lexemes the `.http` lexer knows by default, before extensions add theirs. */
object HttpClientExtensionLexemesDefaultManager {
  /** The request methods of the request line. */
  @JvmStatic
  fun getMethods(): Collection<String> = HttpRequestElementTypes.METHODS.keys
}
