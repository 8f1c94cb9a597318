/*
 * Starts a local OAuth2 token endpoint on a free port, writes public and private environment files
 * with four OAuth2 configurations, and asks HttpClientOAuth2Handler to get a token for each one.
 * The server appends every token request's Authorization header and form body to a shared list, so
 * the last assertion checks what the handler actually sent, and in what order. The successful
 * calls check the stored token, the last log entry and that `$auth.token("main")` in a request now
 * resolves to the stored token. The failing calls check the error text, built either from the
 * server's error JSON or by the handler itself without sending a request.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.authentication.AuthFlowError
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentDistDetailsService
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ws.http.request.HttpRequestPsiConverter
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HttpClientOAuth2HandlerTest {
  /**
   * Filled on the server's handler thread and read by the test after the blocking calls return.
   * Each entry is the Authorization header, or the text "null" when there is none, then a space
   * and the raw form body.
   */
  private val requests = mutableListOf<String>()
  /**
   * Port 0 lets the system choose a free port, which the test reads back through
   * server.address.port. The second 0 leaves the backlog to the system default. The server starts
   * at construction, so each test instance has its own server.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    // A token endpoint: the client authenticates with Basic credentials or in the form; the password grant knows one user.
    createContext("/token") { ex ->
      val form = ex.requestBody.readBytes().toString(Charsets.UTF_8)
      requests.add("${ex.requestHeaders.getFirst("Authorization")} $form")
      // The grant is chosen by substring checks on the whole form. A client_credentials form gets
      // tok-1 with a token type and lifetime. A form containing password=pw gets tok-2 with an id
      // token. Anything else, such as password=nope, gets a 400 with an OAuth error body.
      val (code, json) = when {
        "grant_type=client_credentials" in form -> 200 to """{"access_token": "tok-1", "token_type": "Bearer", "expires_in": 3600}"""
        "password=pw" in form -> 200 to """{"access_token": "tok-2", "id_token": "id-2"}"""
        else -> 400 to """{"error": "invalid_grant", "error_description": "Bad credentials"}"""
      }
      val bytes = json.toByteArray()
      ex.responseHeaders.add("Content-Type", "application/json")
      // The content length has to be sent before the body is written. Closing the body stream
      // through use ends the exchange.
      ex.sendResponseHeaders(code, bytes.size.toLong())
      ex.responseBody.use { it.write(bytes) }
    }
    start()
  }

  /**
   * Stops the server with no delay after each test, so its port is released.
   */
  @AfterEach
  fun stop() = server.stop(0)

  @Test
  fun `tokens of an environment's OAuth2 configurations, their values taking the environment's variables, are requested, stored and substituted`() {
    val tokenUrl = "http://127.0.0.1:${server.address.port}/token"
    val dir = Files.createTempDirectory("oauth")
    // The private file also declares `secret`, the variable that main's Client Secret reads.
    Files.writeString(dir.resolve("http-client.private.env.json"), """{"dev": {"secret": "s"}}""")
    // Only main reads the variables `{{secret}}` and `{{api}}`, so its token request shows whether
    // the configuration's values were substituted from the environment, including a custom
    // parameter marked for the token request only.
    Files.writeString(dir.resolve("http-client.env.json"), """{"dev": {"secret": "public", "api": "api", "Security": {"Auth": {
      "main": {"Type": "OAuth2", "Grant Type": "Client Credentials", "Token URL": "$tokenUrl", "Client ID": "client",
               "Client Secret": "{{secret}}", "Scope": "read", "Custom Request Parameters": {"audience": {"Value": "{{api}}", "Use": "In Token Request"}}},
      "user": {"Type": "OAuth2", "Grant Type": "Password", "Token URL": "$tokenUrl", "Client ID": "app", "Client Secret": "s2",
               "Client Credentials": "in body", "Username": "ann", "Password": "pw"},
      "wrong": {"Type": "OAuth2", "Grant Type": "Password", "Token URL": "$tokenUrl", "Client ID": "app", "Client Credentials": "none",
                "Username": "ann", "Password": "nope"},
      "no-secret": {"Type": "OAuth2", "Grant Type": "Password", "Token URL": "$tokenUrl", "Client ID": "app", "Username": "ann", "Password": "pw"}}}}}""")
    // The query parameter asks for main's token, so converting this request shows whether the
    // stored token is substituted.
    val text = "GET http://127.0.0.1/?a={{\$auth.token(\"main\")}}\n"
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("requests.http"), text))!!
    val project = PluginRegistry.projectManager.open(dir)
    val psi = HttpRequestPsiFile(project, "requests.http", text, file)
    val environment = HttpRequestEnvironmentDistDetailsService.getInstance().create(project, "dev", psi)
    // The handler takes an auth-aware environment, so the cast fails if the created environment is
    // not one.
    val authEnvironment = environment as HttpAuthAwareEnvironment
    val handler = HttpClientOAuth2Handler(project)

    // Only this first call passes a log; the later calls leave it out.
    val log = LoggingScope()
    val main = runBlocking { handler.acquireAndStoreToken(authEnvironment, "main", log) }
    // The idToken is null because the client_credentials response carries no id_token.
    assertEquals(PartialResult.Success<HttpClientStoredAuthInfo.OAuth2, AuthFlowError>(HttpClientStoredAuthInfo.OAuth2("tok-1", null)), main)
    // "Bearer" and 3600 are the token_type and expires_in fields of the client_credentials
    // response.
    assertEquals(AuthFlowLogEntry.Response.TokenReceived("Bearer", 3600), log.entries.last())
    // The conversion runs after the token is stored, so `$auth.token("main")` reads it. single()
    // asserts that the request has exactly one query parameter.
    val request = HttpRequestPsiConverter.toRestClientRequest(psi.requests.single(), HttpRequestVariableSubstitutorImpl(environment))
    assertEquals("tok-1", request.parameters.single().value)

    val user = runBlocking { handler.acquireAndStoreToken(authEnvironment, "user") }
    // The password grant's id_token is kept on the stored info.
    assertEquals("id-2", (user as PartialResult.Success).value.idToken)
    val wrong = runBlocking { handler.acquireAndStoreToken(authEnvironment, "wrong") }
    // The error text is the server's error and error_description joined by ": ".
    assertEquals(PartialResult.Error<HttpClientStoredAuthInfo.OAuth2, AuthFlowError>(AuthFlowError("invalid_grant: Bad credentials")), wrong)
    val noSecret = runBlocking { handler.acquireAndStoreToken(authEnvironment, "no-secret") }
    // no-secret has neither a Client Secret nor a Client Credentials setting. It fails without
    // contacting the server, since the list below holds only three requests for four calls.
    assertEquals(PartialResult.Error<HttpClientStoredAuthInfo.OAuth2, AuthFlowError>(AuthFlowError("The configuration has no client secret")), noSecret)
    // main sends its client credentials in the Authorization header, and its form carries the
    // grant, the scope and the audience taken from `{{api}}`. user's "in body" puts client_id and
    // client_secret in the form and sends no header. wrong's "none" sends only client_id.
    assertEquals(listOf(
      "Basic Y2xpZW50OnM= grant_type=client_credentials&scope=read&audience=api",
      "null client_id=app&client_secret=s2&username=ann&password=pw&grant_type=password",
      "null client_id=app&username=ann&password=nope&grant_type=password"), requests)
  }
}
