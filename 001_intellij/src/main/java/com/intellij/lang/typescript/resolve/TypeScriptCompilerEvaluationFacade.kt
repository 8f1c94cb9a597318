/*
 * Optional project service that supplies element types computed by the TypeScript compiler
 * service.
 */
package com.intellij.lang.typescript.resolve

import com.intellij.lang.javascript.psi.JSType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface TypeScriptCompilerEvaluationFacade {
  fun isEnabled(): Boolean

  fun getTypeFromService(element: PsiElement): JSType?

  companion object {
    @JvmStatic
    fun getInstance(project: Project): TypeScriptCompilerEvaluationFacade? {
      // Yields null both when no service is registered and when the registered one reports itself
      // disabled.
      return project.getService(TypeScriptCompilerEvaluationFacade::class.java)?.takeIf { it.isEnabled() }
    }
  }
}
