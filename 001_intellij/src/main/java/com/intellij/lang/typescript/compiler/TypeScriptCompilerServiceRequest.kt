/*
 * Base for requests that send one language-service command through the compiler service and return
 * the "body" object of the reply. Subclasses only supply the command through createCommand;
 * doExecute sends it and, in unit-test mode only, first turns a "no project" failure into an
 * exception.
 */
package com.intellij.lang.typescript.compiler

import com.google.gson.JsonObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.javascript.service.sendCommandAsync
import com.intellij.openapi.application.ApplicationManager
import kotlin.coroutines.CoroutineContext

abstract class TypeScriptCompilerServiceRequest<ArgsT>(
  args: ArgsT,
  private val service: TypeScriptCompilerService,
  coroutineContext: CoroutineContext,
) : TypeScriptServiceRequest<ArgsT>(args, service.project, coroutineContext) {
  abstract fun createCommand(): JSLanguageServiceSimpleCommand

  override suspend fun doExecute(): JsonObject? {
    val answer = service.sendCommandAsync(createCommand())
    if (ApplicationManager.getApplication().isUnitTestMode) {
      assertIsNotNoProjectError(answer?.element)
    }
    // Yields null when there is no answer, no element or no "body" member.
    return answer?.element?.getAsJsonObject("body")
  }
}
