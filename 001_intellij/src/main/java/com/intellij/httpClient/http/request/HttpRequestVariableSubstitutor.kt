package com.intellij.httpClient.http.request

import com.intellij.psi.PsiElement

/** Replaces the `{{variables}}` of a request with their values. */
interface HttpRequestVariableSubstitutor {
  /** The element's text with its variables replaced. */
  fun getValue(element: PsiElement): String

  /** A variable that can't be given a value; the request is not sent. */
  class InvalidVariableException(message: String) : Exception(message)
}
