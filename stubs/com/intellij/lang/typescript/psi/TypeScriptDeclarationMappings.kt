// Stand-in for the TypeScript plug-in's declaration mappings: the .d.ts declarations of a source element (none without
// TypeScript's declaration index).
package com.intellij.lang.typescript.psi

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement
import com.intellij.openapi.project.Project

class TypeScriptDeclarationMappings private constructor() {
  fun getDeclarationElements(element: JSQualifiedNamedElement): Collection<JSQualifiedNamedElement> = emptyList()

  companion object {
    private val INSTANCE = TypeScriptDeclarationMappings()

    @JvmStatic
    fun getInstance(project: Project): TypeScriptDeclarationMappings = INSTANCE
  }
}
