/*
 * Turns one format-to-constructor map entry into a sequence of pairs, adding a "/$defs/" copy of
 * any key containing "/definitions/", mapped to the same constructor.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.model.api.SwModelElement

internal object SchemaFormatsKeyExpander :
  (Map.Entry<String, (SwElementsFactory, PsiElement) -> SwModelElement?>) -> Sequence<Pair<String, (SwElementsFactory, PsiElement) -> SwModelElement?>> {
  override fun invoke(entry: Map.Entry<String, (SwElementsFactory, PsiElement) -> SwModelElement?>): Sequence<Pair<String, (SwElementsFactory, PsiElement) -> SwModelElement?>> {
    val format = entry.key
    val formatConstructor = entry.value
    // Example: "a/definitions/b" yields "a/definitions/b" and then "a/$defs/b"; replace rewrites
    // every occurrence, and the original pair always comes first.
    return if (format.contains("/definitions/")) {
      sequenceOf(
        format to formatConstructor,
        format.replace("/definitions/", "/\$defs/") to formatConstructor,
      )
    } else {
      sequenceOf(format to formatConstructor)
    }
  }
}
