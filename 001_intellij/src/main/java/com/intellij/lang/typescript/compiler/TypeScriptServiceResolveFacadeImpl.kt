/*
 * Fallback resolve for qualified references that uses the TypeScript service's navigation targets
 * carrying the referenced name. The targets are kept only when the service's quick info for the
 * qualifier shows a type other than any. The resolve is off unless the registry key is set. It
 * returns null for unqualified references, for missing targets, and for qualifiers with no useful
 * type.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.ecmascript6.TypeScriptServiceResolveFacade
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.typescript.documentation.TypeScriptServiceQuickInfoFetcher
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.ResolveResult
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class TypeScriptServiceResolveFacadeImpl : TypeScriptServiceResolveFacade {
  override fun doResolve(ref: JSReferenceExpression,
                         referencedName: String,
                         incompleteCode: Boolean): Array<out ResolveResult>? {
    if (!Registry.`is`("typescript.service.based.fallback.resolve")) return null

    val qualifier = ref.qualifier as? JSReferenceExpression ?: return null
    // Targets are fetched before the quick-info check, so a null here skips the quick-info query.
    val elementResults = getDefinitionElements(ref, referencedName) ?: return null

    val serviceResult = TypeScriptServiceQuickInfoFetcher().getServiceResult(qualifier)
    // Missing quick info counts as uninteresting. For example, "x: any" returns null, while "x:
    // Foo" keeps the results.
    val serviceHasNoInterestingType = serviceResult?.endsWith(": any") ?: true
    if (serviceHasNoInterestingType) return null

    return elementResults
  }

  private fun getDefinitionElements(ref: JSReferenceExpression, referencedName: String): Array<ResolveResult>? {
    val elements = getServiceNavigationTargets(ref) ?: return null
    // A target counts only if it is a named element whose name equals referencedName exactly.
    val validElements = elements.filter { it is JSNamedElement && it.name == referencedName }
    if (validElements.isEmpty()) {
      // in unit tests, all targets are returned when none of them matches the name
      if (ApplicationManager.getApplication().isUnitTestMode && elements.isNotEmpty()) {
        return JSResolveResult.toResolveResults(elements.toList())
      }
      return null
    }
    return JSResolveResult.toResolveResults(validElements.toList())
  }
}
