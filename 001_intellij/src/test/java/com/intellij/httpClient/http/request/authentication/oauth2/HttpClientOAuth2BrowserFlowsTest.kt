/*
 * Runs the OAuth2 browser flows of the auth handler against a local server that plays the device
 * authorization, authorization and token endpoints. Its settings come from an environment file
 * written for each test. The server is built when the test instance is created and records every
 * token request's form. It chooses its answers from the client id, the grant type and how many
 * token requests came before. Each test builds the environment and calls acquireAndStoreToken for
 * one named auth configuration. It then checks the result, what was stored, the page the handler's
 * browser opened and the token forms that were sent.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.authentication.AuthFlowError
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentDistDetailsService
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo
import com.intellij.httpClient.http.request.run.console.HttpResponseOutputAdapter
import com.intellij.httpClient.http.request.run.test.printAuthLogAsTests
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HttpClientOAuth2BrowserFlowsTest {
  /**
   * A concurrent list, since server handler threads add to it while the test reads it; its size
   * also steers the token endpoint.
   */
  private val tokenRequests = CopyOnWriteArrayList<String>()
  private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    // The device authorization endpoint: "tv" gets a complete verification URI, "radio" none.
    createContext("/device") { ex ->
      val form = ex.requestBody.readBytes().toString(Charsets.UTF_8)
      // Only the "tv" client gets verification_uri_complete, which carries the user code.
      val complete = if ("client_id=tv" in form) ""","verification_uri_complete": "$base/verify?user_code=WDJB"""" else ""
      // The device code is "dc-" plus the client id, e.g. "dc-tv", which the token endpoint tells
      // apart.
      ex.send(200, """{"device_code": "dc-${form.substringAfter("client_id=").substringBefore('&')}", "user_code": "WDJB",
                       "verification_uri": "$base/verify"$complete, "expires_in": 60, "interval": 1}""")
    }
    createContext("/verify") { ex -> ex.send(200, "Enter the code") }
    // The authorization endpoint of a signed-in user: it redirects at once with a code (the implicit grant: a token) and the state it was given.
    createContext("/authorize") { ex ->
      val query = ex.requestURI.rawQuery
      // The redirect_uri is decoded so the Location header points at the plain callback URL.
      val redirect = java.net.URLDecoder.decode(query.substringAfter("redirect_uri=").substringBefore('&'), Charsets.UTF_8)
      val grant = if ("response_type=token" in query) "#access_token=implicit-token&token_type=Bearer" else "?code=c-1"
      // The request's state is appended after the grant, e.g. after "?code=c-1" or after the token
      // fragment.
      ex.responseHeaders.add("Location", "$redirect$grant&${query.split('&').first { it.startsWith("state=") }}")
      // Length -1 sends the 302 without a body.
      ex.sendResponseHeaders(302, -1)
      ex.close()
    }
    // The token endpoint: a code is exchanged; the tv's authorization is pending once, then granted; the radio's is denied.
    createContext("/token") { ex ->
      val form = ex.requestBody.readBytes().toString(Charsets.UTF_8)
      tokenRequests.add(form)
      when {
        "grant_type=authorization_code" in form -> ex.send(200, """{"access_token": "code-token"}""")
        "device_code=dc-radio" in form -> ex.send(400, """{"error": "access_denied", "error_description": "The user said no"}""")
        // The first token request of the test instance is told to wait; in the tv flow the second
        // poll then gets the token.
        tokenRequests.size == 1 -> ex.send(400, """{"error": "authorization_pending"}""")
        else -> ex.send(200, """{"access_token": "tv-token", "token_type": "Bearer"}""")
      }
    }
    start()
  }
  /**
   * base is read only inside the handlers at request time, so it can be declared after the server
   * that uses it.
   */
  private val base: String = "http://127.0.0.1:${server.address.port}"

  private fun HttpExchange.send(code: Int, text: String) {
    val bytes = text.toByteArray()
    // Bodies starting with "{" go out as JSON, anything else as HTML.
    responseHeaders.add("Content-Type", if (text.startsWith("{")) "application/json" else "text/html")
    sendResponseHeaders(code, bytes.size.toLong())
    responseBody.use { it.write(bytes) }
  }

  @AfterEach
  fun stop() = server.stop(0)

  /**
   * Each call writes a fresh directory with the environment file and a request file, opens it as a
   * project and creates the "dev" environment over that request file.
   */
  private fun environment(): HttpAuthAwareEnvironment {
    val dir = Files.createTempDirectory("device")
    // Builds a device-grant configuration for a client with no credentials; openComplete says
    // whether the complete verification URI is asked for.
    fun config(client: String, openComplete: Boolean) = """{"Type": "OAuth2", "Grant Type": "Device Authorization", "Client ID": "$client",
      "Client Credentials": "none", "Device Auth URL": "$base/device", "Token URL": "$base/token", "Open Complete URI": $openComplete}"""
    // "radio-complete" uses the radio client but asks for the complete URI, which the server does
    // not send for that client.
    Files.writeString(dir.resolve("http-client.env.json"), """{"dev": {"Security": {"Auth": {"tv": ${config("tv", true)},
      "radio": ${config("radio", false)}, "radio-complete": ${config("radio", true)},
      "web": {"Type": "OAuth2", "Grant Type": "Authorization Code", "Client ID": "web", "Client Credentials": "none", "Scope": "read",
              "Auth URL": "$base/authorize", "Redirect URL": "http://127.0.0.1:1/callback", "Token URL": "$base/token"},
      "app": {"Type": "OAuth2", "Grant Type": "Implicit", "Client ID": "app", "Auth URL": "$base/authorize", "Redirect URL": "http://127.0.0.1:1/callback"}}}}}""")
    val text = "GET http://127.0.0.1/\n"
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("requests.http"), text))!!
    val project = PluginRegistry.projectManager.open(dir)
    val psi = HttpRequestPsiFile(project, "requests.http", text, file)
    return HttpRequestEnvironmentDistDetailsService.getInstance().create(project, "dev", psi) as HttpAuthAwareEnvironment
  }

  @Test
  fun `a device-code grant browses to the verification page and polls until the token comes`() {
    val environment = environment()
    val handler = HttpClientOAuth2Handler(null)
    val log = LoggingScope()

    val result = runBlocking { handler.acquireAndStoreToken(environment, "tv", log) }

    // The pending answer does not end the flow; polling continues until the token is granted.
    assertEquals(PartialResult.Success<HttpClientStoredAuthInfo.OAuth2, AuthFlowError>(HttpClientStoredAuthInfo.OAuth2("tv-token", null)), result)
    assertEquals(HttpClientStoredAuthInfo.OAuth2("tv-token", null), environment.getStoredAuth("tv"))
    // The complete URI is opened, because the tv configuration asks for it and the server sends
    // it.
    assertEquals("$base/verify?user_code=WDJB", handler.browser.history.first())
    val poll = "client_id=tv&grant_type=urn%3Aietf%3Aparams%3Aoauth%3Agrant-type%3Adevice_code&device_code=dc-tv"
    // Two identical polls: the first is told to wait, the second gets the token.
    assertEquals(listOf(poll, poll), tokenRequests)
    assertTrue(AuthFlowLogEntry.Response.ErrorReceived("authorization_pending", null, null) in log.entries)
    // Shown in a run's console, the polls that were told to wait are no failed steps.
    val console = ConsoleViewImpl(PluginRegistry.projectManager.open(Files.createTempDirectory("console")), true)
    printAuthLogAsTests(console.project, HttpResponseOutputAdapter(console), log.entries)
    // The pending answers in the log are not printed as failed steps.
    assertFalse("FAILED" in console.text, console.text)
  }

  @Test
  fun `a denied device authorization and a response without the complete URI asked for end in errors`() {
    val environment = environment()
    val handler = HttpClientOAuth2Handler(null)

    val denied = runBlocking { handler.acquireAndStoreToken(environment, "radio") }
    // The error code and its description are joined with ": ".
    assertEquals(PartialResult.Error<HttpClientStoredAuthInfo.OAuth2, AuthFlowError>(AuthFlowError("access_denied: The user said no")), denied)
    // With the complete URI not requested, the plain verification page is opened.
    assertEquals("$base/verify", handler.browser.history.first())

    val noComplete = runBlocking { handler.acquireAndStoreToken(environment, "radio-complete") }
    assertEquals(PartialResult.Error<HttpClientStoredAuthInfo.OAuth2, AuthFlowError>(
      AuthFlowError("The device authorization response has no verification URI")), noComplete)
    // The denied flow leaves nothing stored under "radio".
    assertEquals(null, environment.getStoredAuth("radio"))
  }

  @Test
  fun `an authorization-code grant takes the code from the redirect in the browser and exchanges it for the token, an implicit grant the token`() {
    val environment = environment()
    val handler = HttpClientOAuth2Handler(null)

    val result = runBlocking { handler.acquireAndStoreToken(environment, "web") }

    assertEquals(PartialResult.Success<HttpClientStoredAuthInfo.OAuth2, AuthFlowError>(HttpClientStoredAuthInfo.OAuth2("code-token", null)), result)
    // The browser is sent to the authorize URL with the redirect URL encoded and a generated
    // state, so only the part before the state's value is checked.
    assertTrue(handler.browser.history.first().startsWith("$base/authorize?response_type=code&client_id=web&redirect_uri=http%3A%2F%2F127.0.0.1%3A1%2Fcallback&scope=read&state="))
    // A single token request exchanges the code from the redirect and repeats the same redirect
    // URL.
    assertEquals(listOf("client_id=web&grant_type=authorization_code&code=c-1&redirect_uri=http%3A%2F%2F127.0.0.1%3A1%2Fcallback"), tokenRequests)

    val implicit = runBlocking { handler.acquireAndStoreToken(environment, "app") }
    // The implicit grant takes its token from the redirect's fragment.
    assertEquals(PartialResult.Success<HttpClientStoredAuthInfo.OAuth2, AuthFlowError>(HttpClientStoredAuthInfo.OAuth2("implicit-token", null)), implicit)
  }
}
