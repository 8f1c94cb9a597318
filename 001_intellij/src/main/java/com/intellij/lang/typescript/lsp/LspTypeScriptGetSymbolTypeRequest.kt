/*
 * Answers a get-symbol-type request by calling the service's getIdeSymbolType and returning the
 * "response" object nested in its reply.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeRequestArgs
import com.intellij.openapi.project.Project
import kotlin.coroutines.CoroutineContext

internal class LspTypeScriptGetSymbolTypeRequest(args: TypeScriptGetSymbolTypeRequestArgs, private val service: BaseLspTypeScriptService, project: Project, coroutineContext: CoroutineContext)
  : TypeScriptServiceRequest<TypeScriptGetSymbolTypeRequestArgs>(args, project, coroutineContext) {

  override suspend fun doExecute(): JsonObject? {
    val ideSymbolType = service.getIdeSymbolType(args)
    // A reply that is not a JsonObject, including a null reply, gives null.
    return (ideSymbolType as? JsonObject)?.getAsJsonObject("response")
  }
}
