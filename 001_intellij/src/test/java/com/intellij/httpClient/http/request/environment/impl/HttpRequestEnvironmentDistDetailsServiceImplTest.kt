/*
 * A temporary directory holds a public environment file and a private one, with a request file
 * beside them that uses every kind of variable. The public file declares a dev environment with
 * plain values, a nested object, a list and an OAuth2 configuration; the private file overrides
 * token and adds secret. The first test checks that no environment is chosen by default, then
 * selects dev for the file, stores a token and converts the request. The second test checks that a
 * list variable expands into one run per element, and the third that an undeclared environment is
 * refused.
 */
package com.intellij.httpClient.http.request.environment.impl

import com.intellij.httpClient.http.request.HttpVariableNameInfo
import com.intellij.httpClient.http.request.environment.getRequestsInfos
import com.intellij.httpClient.http.request.getFullUrl
import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentDistDetailsService
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo
import com.intellij.httpClient.http.request.run.HttpRequestValidationException
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.httpClient.http.request.substitution.tryToFindVariableSubstitution
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpListVariableSubstitutionInfo
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ws.http.request.HttpRequestPsiConverter
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** A request file runs with the environment selected for it, read from the public and private environment files beside it. */
class HttpRequestEnvironmentDistDetailsServiceImplTest {
  private val dir = Files.createTempDirectory("requests").also {
    Files.writeString(it.resolve("http-client.env.json"), """{"dev": {"host": "127.0.0.1:8080", "token": "public", "user": {"name": "pub"},
      "ids": [1, 2], "Security": {"Auth": {"main": {"Type": "OAuth2", "Client Secret": "{{secret}}"}}}}}""")
    Files.writeString(it.resolve("http-client.private.env.json"), """{"dev": {"token": "private", "secret": "s"}}""")
  }
  private val project = PluginRegistry.projectManager.open(dir)
  /**
   * In order, the request uses a plain name, a JSONPath into the nested user object, a name
   * declared in both files, the stored auth token, a dynamic variable and a name that no file
   * declares.
   */
  private val text = "GET http://{{host}}/{{$.user.name}}?t={{token}}&a={{\$auth.token(\"main\")}}&s={{\$exampleServer}}&u={{unknown}}\n"
  private val vFile = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("requests.http"), text))!!
  private val psi = HttpRequestPsiFile(project, "requests.http", text, vFile)
  private val service = HttpRequestEnvironmentDistDetailsService.getInstance()

  @Test
  fun `the selected environment substitutes names, JSONPaths, private overrides and dynamic variables`() {
    // Until an environment is selected for the file, the default environment has no name.
    assertNull(service.getDefault(project, psi)!!.environmentName)
    // The selection is keyed by virtual file, so it must be the same vFile the PSI file was built
    // with.
    HttpClientSelectedEnvironments.getInstance(project).set(vFile, "dev")
    // The token is stored before the conversion, so `$auth.token("main")` can read it.
    val environment = service.getDefault(project, psi)!!
    (environment as HttpAuthAwareEnvironment).storeAuth("main", HttpClientStoredAuthInfo.OAuth2("t-1", null))

    val request = HttpRequestPsiConverter.toRestClientRequest(psi.requests.single(), HttpRequestVariableSubstitutorImpl(environment))
    // Only the host and the JSONPath value end up in the URL; the query parameters are checked
    // separately.
    assertEquals("http://127.0.0.1:8080/pub", request.getURL())
    // token takes the private file's value over the public one, `$exampleServer` resolves to an
    // address, and the undeclared name stays in the text with its braces.
    assertEquals("t=private a=t-1 s=http://example.org u={{unknown}}", request.parameters.joinToString(" ") { "${it.key}=${it.value}" })
    assertEquals("private", environment.getVariableValue("token"))
    // The list variable is found as a list substitution, and its JSON numbers come back as
    // strings.
    val ids = tryToFindVariableSubstitution(HttpVariableNameInfo("ids"), environment.getHttpClientEnvContext(HttpClientEnvContext(), false))
    assertEquals(listOf("1", "2"), (ids as HttpListVariableSubstitutionInfo).variableValues)
    // The token was stored under the private file, as its configuration reads a private variable; it is listed as a variable.
    assertEquals("t-1", environment.allVariables.single { it.isSynthetic }.value)
  }

  @Test
  fun `a list variable runs the request once per value`() {
    // The same list variable is used twice in one request, once in the path and once in the query.
    val listText = "GET http://{{host}}/items/{{ids}}?id={{ids}}\n"
    val request = HttpRequestPsiFile(project, "requests.http", listText, vFile).requests.single()
    // The environment is created by name here, not taken from the file's selection.
    val substitutor = HttpRequestVariableSubstitutorImpl(service.create(project, "dev", psi))
    // One request gives one entry, whose infos hold one run per list element.
    val runs = getRequestsInfos(listOf(request), substitutor).single().infos
    // Both uses of `{{ids}}` take the same element within a run, so two values give two runs
    // rather than four combinations.
    assertEquals(listOf("http://127.0.0.1:8080/items/1?id=1", "http://127.0.0.1:8080/items/2?id=2"),
                 runs.map { request.getFullUrl(it.variableSubstitutor)!!.toUrlString() })
    // Runs are numbered from 0.
    assertEquals(listOf(0, 1), runs.map { it.variableSubstitutor.iteration() })
  }

  @Test
  fun `an environment that no file declares is refused`() {
    // Neither file declares prod, so create throws instead of returning an empty environment.
    val error = assertThrows<HttpRequestValidationException> { service.create(project, "prod", psi) }
    assertEquals("Cannot find environment 'prod'", error.message)
  }
}
