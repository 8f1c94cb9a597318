/*
 * Wraps a request for TypeScript type properties for the LSP service. Running it passes the
 * request arguments to the service and unwraps the reply.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonObject
import com.intellij.lang.typescript.compiler.TypeScriptServiceRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesRequestArgs
import com.intellij.openapi.project.Project
import kotlin.coroutines.CoroutineContext

internal class LspTypeScriptGetTypePropertiesRequest(
  args: TypeScriptGetTypePropertiesRequestArgs,
  private val service: BaseLspTypeScriptService,
  project: Project,
  coroutineContext: CoroutineContext,
) : TypeScriptServiceRequest<TypeScriptGetTypePropertiesRequestArgs>(args, project, coroutineContext) {
  /**
   * Returns null when the service result is not a JSON object or has no "response" member;
   * otherwise returns only that nested object.
   */
  override suspend fun doExecute(): JsonObject? = (service.getIdeTypeProperties(args) as? JsonObject)?.getAsJsonObject("response")
}
