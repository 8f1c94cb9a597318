/*
 * Declares what a service-backed type evaluator offers: dropping its caches, loading the
 * properties of a type, and giving the JSType of a symbol or of a PSI element.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@ApiStatus.Internal
interface TypeScriptServiceEvaluationSupport {
  fun dropCaches()
  fun loadTypeProperties(type: Type)
  /**
   * The nullable result leaves room for a symbol with no known type.
   */
  fun getSymbolType(symbol: Symbol): JSType?
  fun getElementType(element: PsiElement, virtualFile: VirtualFile, evaluationLocation: VirtualFile): JSType?
}
