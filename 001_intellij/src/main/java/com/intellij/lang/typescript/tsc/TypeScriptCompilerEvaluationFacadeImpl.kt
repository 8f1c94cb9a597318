/*
 * Answers type queries for PSI elements by asking a TypeScript language service instead of
 * evaluating locally. getTypeFromService skips JSDoc elements and resolves the evaluation
 * location. It then finds an LSP or compiler service inside a timed non-blocking read action,
 * checks that the service supports evaluation, and asks its typeEvaluationSupport for the type.
 * Missing context throws in unit tests but elsewhere only logs a warning, and a fallback value is
 * used. isEnabled reads the project settings.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.codeInsight.completion.CompletionUtil
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocSingleTypeImpl
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.typeEvaluationSupport
import com.intellij.lang.typescript.lsp.BaseLspTypeScriptService
import com.intellij.lang.typescript.resolve.TypeScriptCompilerEvaluationFacade
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import com.intellij.psi.util.parentOfTypes
import java.util.concurrent.atomic.AtomicBoolean

class TypeScriptCompilerEvaluationFacadeImpl(private val project: Project) : TypeScriptCompilerEvaluationFacade {
  /**
   * Makes the enabled state get logged only once per facade instance, even if isEnabled is called
   * from several threads at once.
   */
  private val useTypesFromServerStateLogged = AtomicBoolean(false)

  override fun isEnabled(): Boolean {
    val settings = TypeScriptCompilerSettings.getSettings(project)
    val result = settings.useService() && settings.isUseTypesFromServer
    if (useTypesFromServerStateLogged.compareAndSet(false, true)) {
      LOG.info("TypeScript 'Use types from server' option state: $result")
    }
    return result
  }

  override fun getTypeFromService(element: PsiElement): JSType? {
    if (!canAcceptElement(element)) {
      return null
    }
    // GIST computation should not reach the server; outside tests this only warns and evaluation
    // goes on.
    if (JSTypeEvaluationLocationProvider.isCalculatingGists()) {
      throwIfUnitTestMode("Cannot evaluate GIST types on server")
    }
    // Maps a completion copy back to its original element, or keeps the element itself.
    val adjustedElement = CompletionUtil.getOriginalOrSelf(element) 
    val evaluationLocation = JSTypeEvaluationLocationProvider.getTypeEvaluationLocation()?.originalElement
                                   ?: run {
                                     throwIfUnitTestMode("Type evaluation location has not been provided. Use JSTypeEvaluationLocationProvider.withTypeEvaluationLocation to provide information about evaluation location.")
                                     adjustedElement
                                   }
    // The service lookup runs in a non-blocking read action with a timeout; if the block yields
    // null, no type is returned.
    val (vFile, service) = JSLanguageServiceUtil.nonBlockingReadActionWithTimeout {
      TypeScriptService.getForElement(adjustedElement, evaluationLocation)
    } ?: return null
    // Only LSP-based and compiler services are accepted; any other service kind yields null.
    if (service !is BaseLspTypeScriptService && service !is TypeScriptCompilerService) {
      return null
    }
    if (!service.supportsTypeEvaluation(vFile, adjustedElement)) {
      return null
    }
    // The location's file can differ from the element's file; if it cannot be mapped, the
    // element's vFile is used instead.
    val evaluationLocationFile = TypeScriptService.getServiceAwareVirtualFile(evaluationLocation)?.first
                                 ?: run {
                                   throwIfUnitTestMode("Type evaluation location is not in the local file system. Cannot evaluate types in file ${evaluationLocation.containingFile}.")
                                   vFile
                                 }
    val type = service.typeEvaluationSupport.getElementType(adjustedElement, vFile, evaluationLocationFile)
    // With the typescript.compiler.evaluation.fallback registry key on, a null answer stays null;
    // with it off, null becomes an any type with EMPTY_TS source. A non-null type is returned
    // unchanged.
    return if (type == null && Registry.`is`("typescript.compiler.evaluation.fallback")) {
      null
    } else type ?: JSAnyType.get(JSTypeSource.EMPTY_TS)
  }

  private fun canAcceptElement(element: PsiElement): Boolean {
    // do not use the service in JSDoc comments
    return !isFromJSDoc(element)
  }

  /**
   * Checks only ancestors (withSelf = false) against the five JSDoc node kinds, so an element that
   * is itself one of them is not matched.
   */
  private fun isFromJSDoc(element: PsiElement): Boolean {
    return element.parentOfTypes(JSDocComment::class,
                                 JSDocFunctionType::class,
                                 JSDocFunctionTypeParameter::class,
                                 JSDocSingleTypeImpl::class,
                                 JSDocDecoratedType::class, 
                                 withSelf = false) != null
  }

  /**
   * In unit test mode the exception is thrown; otherwise the same exception is only logged as a
   * warning and the caller continues with its fallback value.
   */
  private fun throwIfUnitTestMode(message: String) {
    val error = IllegalStateException(message)
    if (ApplicationManager.getApplication().isUnitTestMode) {
      throw error
    }
    LOG.warn(error)
  }

  companion object {
    val LOG = Logger.getInstance(TypeScriptCompilerEvaluationFacadeImpl::class.java)
  }
}
