/*
 * Answers a get-element-type request by calling the service's getIdeType and returning the
 * "response" object nested in its reply.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgs
import com.intellij.openapi.project.Project
import kotlin.coroutines.CoroutineContext

internal class LspTypeScriptGetElementTypeRequest(args: TypeScriptGetElementTypeRequestArgs, private val service: BaseLspTypeScriptService, project: Project, coroutineContext: CoroutineContext)
  : TypeScriptServiceRequest<TypeScriptGetElementTypeRequestArgs>(args, project, coroutineContext) {

  override suspend fun doExecute(): JsonObject? {
    val ideType = service.getIdeType(args)
    // A reply that is not a JsonObject gives null instead of an exception.
    return (ideType as? JsonObject)?.getAsJsonObject("response")
  }
}
