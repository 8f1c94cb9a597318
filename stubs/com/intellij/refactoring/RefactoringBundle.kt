// Stand-in for the platform's refactoring texts.
package com.intellij.refactoring

object RefactoringBundle {
  private val texts = mapOf(
    "parameters.border.title" to "Parameters",
    "signature.preview.border.title" to "Signature Preview",
  )

  /**
   * The params are ignored here, unlike the platform bundle, which formats them into the text.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = texts[key] ?: key
}
