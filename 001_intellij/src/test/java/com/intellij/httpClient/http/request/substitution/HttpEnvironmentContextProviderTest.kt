/*
 * Checks how an environment context provider merges a list of variable providers and answers
 * lookups by plain name or by JSONPath. Two fixed providers hold the public and private halves of
 * one "dev" environment, and a session-variables object holds values a script set. Each test
 * builds the provider from some of these sources in a chosen order. The assertions show later
 * sources winning over earlier ones, defaults used only for absent names, and arrays handled as
 * list substitutions rather than single values.
 */
package com.intellij.httpClient.http.request.substitution

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.httpClient.http.request.HttpVariableNameInfo
import com.intellij.httpClient.http.request.run.newObjNode
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpListVariableSubstitutionInfo
import com.intellij.httpClient.http.request.variables.HttpVariableJsonProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class HttpEnvironmentContextProviderTest {
  // The "dev" environment of a public and of a private environment file.
  private val publicFile = """{"dev": {"host": "localhost", "token": "public", "user": {"name": "pub"}, "ids": [1, 2, 3], "nothing": null}}"""
  private val privateFile = """{"dev": {"token": "secret"}}"""

  /**
   * Parses a whole environment file and keeps only its "dev" object; the cast expects that member
   * to be a JSON object.
   */
  private fun env(fileText: String) = ObjectMapper().readTree(fileText)["dev"] as ObjectNode
  /**
   * Both lambda arguments are ignored, so every call returns a fresh context whose public half is
   * the public file's dev object and whose private half is empty; the next provider is the mirror
   * image.
   */
  private val public = HttpVariableJsonProvider { _, _ -> HttpClientEnvContext(env(publicFile), newObjNode()) }
  private val private = HttpVariableJsonProvider { _, _ -> HttpClientEnvContext(newObjNode(), env(privateFile)) }

  @Test
  fun `names and JSONPaths resolve, private values override public ones`() {
    val provider = HttpEnvironmentContextProvider(listOf(public, private))
    assertEquals("localhost", provider.getValue("host", null))
    assertEquals("secret", provider.getValue("token", null))
    assertEquals("pub", provider.getValue("$.user.name", null))
    // A JSON null counts as a defined value and comes back as the text "null", so the default is
    // not used; the next line shows that only an absent name falls back to it.
    assertEquals("null", provider.getValue("nothing", "default"))
    assertEquals("default", provider.getValue("missing", "default"))
    // Private values stay out of the public half of the merged environment.
    assertEquals("public", provider.environment.public["token"].asText())
  }

  @Test
  fun `an array is a list variable`() {
    val environment = HttpEnvironmentContextProvider(listOf(public, private)).environment
    // Each array element is rendered as its text, so [1, 2, 3] gives "1", "2" and "3".
    val list = tryToFindVariableSubstitution(HttpVariableNameInfo("ids"), environment) as HttpListVariableSubstitutionInfo
    assertEquals(listOf("1", "2", "3"), list.variableValues)
    // With only the public provider, a plain lookup of the array yields null instead of a joined
    // string.
    assertNull(HttpEnvironmentContextProvider(listOf(public)).getValue("ids", null))
  }

  @Test
  fun `session variables set by a script override the environment`() {
    val session = HttpRequestSessionVariables().apply { setVariables(mapOf("token" to "fromScript", "count" to 2)) }
    val provider = HttpEnvironmentContextProvider(listOf(public, private, session))
    assertEquals("fromScript", provider.getValue("token", null))
    // The script set an Int; the lookup returns its text form.
    assertEquals("2", provider.getValue("count", null))
  }
}
