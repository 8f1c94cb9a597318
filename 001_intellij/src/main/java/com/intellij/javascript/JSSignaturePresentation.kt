/*
 * Holds signature text and its parameters, and maps an argument index to the matching parameter.
 */
package com.intellij.javascript

class JSSignaturePresentation(val text: String, val parameters: MutableList<JSParameterPresentation>) {

  fun getParameter(currentParameterIndex: Int): JSParameterPresentation? {
    if (currentParameterIndex < parameters.size) {
      return parameters[currentParameterIndex]
    }
    // Indexes past the end fall on a trailing rest parameter; otherwise the result is null.
    if (!parameters.isEmpty()) {
      val lastParam = parameters[parameters.size - 1]
      if (lastParam.isRest) {
        return lastParam
      }
    }
    return null
  }
}
