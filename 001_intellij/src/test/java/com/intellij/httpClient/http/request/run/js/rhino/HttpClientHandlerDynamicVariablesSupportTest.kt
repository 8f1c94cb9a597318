/*
 * Evaluates scripts in a plain Rhino context whose scope holds the dynamic variables added by
 * HttpClientHandlerDynamicVariablesSupport. The project and environment are both fake. Each `eval`
 * enters a context, creates the standard objects, adds the variables, evaluates the script and
 * converts the result to a string. It exits the context in `finally` so the thread's context is
 * always released.
 */
package com.intellij.httpClient.http.request.run.js.rhino

import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.environment.auth.AuthConfiguration
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.idea.PluginRegistry
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.mozilla.javascript.Context
import org.mozilla.javascript.RhinoException

/** The dynamic variables of the registered providers ($projectRoot, $auth.token(...), ...) as scripts under Rhino see them. */
class HttpClientHandlerDynamicVariablesSupportTest {
  private val project = PluginRegistry.projectManager.open(Files.createTempDirectory("project"))

  /** An environment with a stored OAuth token "t-1" (ID token "id-1") for auth id "main". */
  private val environment = object : HttpRequestEnvironment("dev"), HttpAuthAwareEnvironment {
    // The environment defines no plain variables.
    override fun getVariableValue(name: String): String? = null
    override fun getHttpClientEnvContext(existingEnv: HttpClientEnvContext, validateVariables: Boolean) = HttpClientEnvContext()
    // Only "main" has a stored token; any other id gets null, which the second test turns into a
    // "No token" error.
    override fun getStoredAuth(id: String) = if (id == "main") HttpClientStoredAuthInfo.OAuth2("t-1", "id-1") else null
    override fun getConfig(id: String): PartialResult.ConcreteResult<AuthConfiguration<*>, String> =
      PartialResult.Success(AuthConfiguration.OAuth2(OAuth2Config(useIdToken = id == "main-id")))
    override fun storeAuth(id: String, authInfo: HttpClientStoredAuthInfo) {}
    override fun deleteAuth(id: String) {}
    override fun getConfigDeclaration(id: String) = null
    override fun containsConfig(id: String) = true
    // This answer agrees with getStoredAuth: only "main" counts as acquired.
    override fun isAuthAcquired(id: String) = id == "main"
  }

  private fun eval(script: String): Any? {
    val context = Context.enter()
    try {
      val scope = context.initStandardObjects()
      HttpClientHandlerDynamicVariablesSupport(project, context, environment).addVariablesToScope(scope)
      // The source name "test.js" and the first line number 1 are what Rhino reports in errors.
      return Context.toString(context.evaluateString(scope, script, "test.js", 1, null))
    }
    finally {
      Context.exit()
    }
  }

  @Test
  fun `scripts read the IDE's dynamic variables`() {
    assertEquals(project.basePath, eval("\$projectRoot"))
    // The history folder sits under the project root at .idea/httpRequests.
    assertEquals("${project.basePath}/.idea/httpRequests", eval("\$historyFolder"))
    assertEquals("http://example.org", eval("\$exampleServer"))
    // Both values come from the stored OAuth2 info for "main".
    assertEquals("t-1 id-1", eval("\$auth.token('main') + ' ' + \$auth.idToken('main')"))
  }

  @Test
  fun `a function variable rejects a missing token and a wrong argument count`() {
    // The script-level failure surfaces as a RhinoException whose message carries the provider's
    // text.
    val missing = assertThrows<RhinoException> { eval("\$auth.token('other')") }
    assertTrue("No token is stored for 'other'" in missing.message!!, missing.message)
    // Two arguments where one is expected give the arity error, with the count given.
    val count = assertThrows<RhinoException> { eval("\$auth.token('a', 'b')") }
    assertTrue("Incompatible arguments count for \$auth.token: 2" in count.message!!, count.message)
  }
}
