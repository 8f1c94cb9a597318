// Stand-in for the JSON Schema plug-in's walkers of JSON-like PSI (JSON, YAML, JavaScript object literals): where an
// element is (the property names and array indexes from the root down to it, and whether it is a property's name), and
// the walker of an element's language, from the factories registered under com.intellij.json.jsonLikePsiWalkerFactory.
package com.jetbrains.jsonSchema.extension

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.util.ThreeState
import com.jetbrains.jsonSchema.impl.JsonSchemaObject

interface JsonLikePsiWalker {
  /** Whether [element] is (in) a property's name. */
  fun isName(element: PsiElement): ThreeState

  /** The property names and indexes from the root to the object or array [element] is in; null outside of one. */
  fun findPosition(element: PsiElement, forceLastTransition: Boolean): List<String>?

  companion object {
    private val EP_NAME = ExtensionPointName<JsonLikePsiWalkerFactory>("com.intellij.json.jsonLikePsiWalkerFactory")

    @JvmStatic
    fun getWalker(element: PsiElement, schemaObject: JsonSchemaObject?): JsonLikePsiWalker? =
      EP_NAME.extensionList.firstOrNull { it.handles(element) }?.create(schemaObject)
  }
}

interface JsonLikePsiWalkerFactory {
  fun handles(element: PsiElement): Boolean
  fun create(schemaObject: JsonSchemaObject?): JsonLikePsiWalker
}
