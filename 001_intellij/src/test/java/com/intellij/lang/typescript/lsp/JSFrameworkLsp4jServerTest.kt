/*
 * Connects two lsp4j launchers through piped streams, so that a client proxy of
 * JSFrameworkLsp4jServer talks to an in-process Server and the test can see the JSON those calls
 * put on the wire. The client sends the element-type request and then the symbol-type request,
 * waiting up to ten seconds for each reply. The server records every request's params in arrival
 * order and answers each with a fixed reply. The assertions compare the recorded params with Gson
 * trees of the expected JSON, so any field name or value in the argument objects that differs
 * fails the test.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Position
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Range
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeRequestArgs
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest
import org.eclipse.lsp4j.services.LanguageClient
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The type evaluation requests that a framework language server answers over LSP: "$/ij/..." with the service's arguments. */
class JSFrameworkLsp4jServerTest {
  /** The server's end: what each request carried, answered with the type it asks for. */
  class Server {
    /**
     * Each entry is appended before its reply is sent, and the test reads the list only after both
     * replies have arrived.
     */
    val received = mutableListOf<Pair<String, JsonObject>>()

    /**
     * The annotation's method string has to match the name the client proxy sends. The params come
     * in as a raw JsonObject, so the test sees the exact field names.
     */
    @JsonRequest("$/ij/getElementType")
    fun elementType(params: JsonObject): CompletableFuture<JsonElement> = answer("getElementType", params)

    @JsonRequest("$/ij/getSymbolType")
    fun symbolType(params: JsonObject): CompletableFuture<JsonElement> = answer("getSymbolType", params)

    /**
     * Shared by both handlers. It records the method and params in call order, then replies with
     * an already completed future holding {"response": {"id": 7, "flags": 4}}, whatever was asked.
     */
    private fun answer(method: String, params: JsonObject): CompletableFuture<JsonElement> {
      received += method to params
      return CompletableFuture.completedFuture(JsonParser.parseString("""{"response": {"id": 7, "flags": 4}}"""))
    }
  }

  @Test
  fun `element and symbol type requests carry the service's arguments and bring back its answer`() {
    // Crossed pipes: clientOut feeds serverIn and serverOut feeds clientIn, so each launcher reads
    // what the other one writes.
    val serverIn = PipedInputStream()
    val clientIn = PipedInputStream()
    val clientOut = PipedOutputStream(serverIn)
    val serverOut = PipedOutputStream(clientIn)
    val server = Server()
    // Server is the local service that handles incoming requests. The test never calls the
    // LanguageClient proxy on this side.
    Launcher.Builder<LanguageClient>().setLocalService(server).setRemoteInterface(LanguageClient::class.java)
      .setInput(serverIn).setOutput(serverOut).create().startListening()
    // The client's local service is a bare Any, so it handles nothing sent from the server side.
    // Its remote proxy turns JSFrameworkLsp4jServer calls into JSON-RPC requests.
    val client = Launcher.Builder<JSFrameworkLsp4jServer>().setLocalService(Any()).setRemoteInterface(JSFrameworkLsp4jServer::class.java)
      .setInput(clientIn).setOutput(clientOut).create()
    // The client has to be listening before the requests go out, or their replies are never read
    // and each get below times out after ten seconds.
    client.startListening()

    // copyWithForceReturn(true) adds forceReturnType: true, which the expected getElementType JSON
    // contains. The range and evalLocation must come back unchanged.
    val args = TypeScriptGetElementTypeRequestArgs("/p/a.ts", Range(Position(1, 4), Position(1, 9)), "/p/b.ts")
    val answer = client.remoteProxy.getElementType(args.copyWithForceReturn(true)).get(10, TimeUnit.SECONDS)
    // This reply is not checked. The get only waits, so the server has recorded the request before
    // the list is compared.
    client.remoteProxy.getSymbolType(TypeScriptGetSymbolTypeRequestArgs(3, "/p/a.ts", 12)).get(10, TimeUnit.SECONDS)

    // The reply's inner object is compared under its "response" key.
    assertEquals(JsonParser.parseString("""{"id": 7, "flags": 4}"""), answer.asJsonObject["response"])
    assertEquals(listOf(
      "getElementType" to JsonParser.parseString("""{"file": "/p/a.ts", "range": {"start": {"line": 1, "character": 4},
        "end": {"line": 1, "character": 9}}, "evalLocation": "/p/b.ts", "forceReturnType": true}"""),
      "getSymbolType" to JsonParser.parseString("""{"ideTypeCheckerId": 3, "originalRequestUri": "/p/a.ts", "symbolId": 12}"""),
    ), server.received)
  }
}
