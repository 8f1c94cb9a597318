// Stand-in for the platform's documentation API: a target that computes its presentation, hint and documentation.
package com.intellij.platform.backend.documentation

import com.intellij.model.Pointer
import com.intellij.platform.backend.presentation.TargetPresentation

interface DocumentationTarget {
  fun createPointer(): Pointer<out DocumentationTarget>

  fun computePresentation(): TargetPresentation

  fun computeDocumentationHint(): String? = null

  fun computeDocumentation(): DocumentationResult? = null
}

/** The documentation of a target, as HTML. */
class DocumentationResult private constructor(val html: String) {
  companion object {
    @JvmStatic
    fun documentation(html: String): DocumentationResult = DocumentationResult(html)
  }
}
