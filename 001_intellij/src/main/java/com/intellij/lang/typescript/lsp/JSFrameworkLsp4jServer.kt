/*
 * Extends the lsp4j language server interface with three custom JSON-RPC requests for element,
 * symbol and property types. lsp4j builds the client-side proxy from these annotations, so each
 * method sends its argument object as the request params. Each method returns a future that
 * completes with the raw JSON result, which the caller must interpret.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonElement
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesRequestArgs
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest
import org.eclipse.lsp4j.services.LanguageServer
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.CompletableFuture

@ApiStatus.Internal
interface JSFrameworkLsp4jServer : LanguageServer {

  /**
   * The annotation value is the JSON-RPC method name sent over the wire; the "$/" prefix marks an
   * implementation-specific message in LSP.
   */
  @JsonRequest("$/ij/getElementType")
  fun getElementType(params: TypeScriptGetElementTypeRequestArgs): CompletableFuture<JsonElement>

  @JsonRequest("$/ij/getSymbolType")
  fun getSymbolType(params: TypeScriptGetSymbolTypeRequestArgs): CompletableFuture<JsonElement>

  @JsonRequest("$/ij/getTypeProperties")
  fun getTypeProperties(params: TypeScriptGetTypePropertiesRequestArgs): CompletableFuture<JsonElement>

}
