/*
 * Checks the unresolved-variable inspection on one request file. The environment file's "dev"
 * environment defines only host, while "prod" defines both host and token. Each test selects an
 * environment for the request file through the project's selection service, then reruns the
 * inspection on a fresh PSI file built from the same text. The assertions cover which {{…}}
 * references are flagged, their messages, the offered fix that switches environments, and the two
 * cases of no selection and select-before-run.
 */
package com.intellij.httpClient.jsonPath

import com.intellij.codeInspection.InspectionEngine
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The registered inspection flags the `{{variables}}` the selected environment does not define. */
class HttpClientUnresolvedVariableInspectionTest {
  private val dir = Files.createTempDirectory("requests").also {
    Files.writeString(it.resolve("http-client.env.json"), """{"dev": {"host": "localhost"}, "prod": {"host": "example.org", "token": "t"}}""")
  }
  private val project = PluginRegistry.projectManager.open(dir)
  /**
   * Four references: host, token, the JSONPath $.token and the recursive path $..token. The
   * backslash, and a $ followed by a dot, both leave a literal dollar sign in the string.
   */
  private val text = "GET http://{{host}}/items?t={{token}}&p={{\$.token}}&i={{$..token}}\n"
  private val vFile = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("requests.http"), text))!!
  /**
   * single() fails the test unless exactly one registered local inspection is of this class.
   */
  private val inspection = PluginRegistry.extensions<LocalInspectionTool>("com.intellij.localInspection")
    .filterIsInstance<HttpClientUnresolvedVariableInspection>().single()

  private fun problems() = InspectionEngine.inspect(inspection, HttpRequestPsiFile(project, "requests.http", text, vFile))

  @Test
  fun `a variable the selected environment lacks is flagged, a defined one and a recursive path are not`() {
    HttpClientSelectedEnvironments.getInstance(project).set(vFile, "dev")
    val problems = problems()
    // host is defined in dev and the recursive path is not checked, which leaves the two token
    // references.
    assertEquals(listOf("{{token}}", "{{\$.token}}"), problems.map { it.psiElement.text })
    assertEquals("Unresolved variable token; it is not defined in environment 'dev'", problems.first().descriptionTemplate)
    // Another environment of the file defines it: selecting that one is offered.
    assertEquals(true, problems.first().fixes.any { it is SelectEnvFix })

    HttpClientSelectedEnvironments.getInstance(project).set(vFile, "prod")
    assertEquals(emptyList<String>(), problems().map { it.psiElement.text })
  }

  @Test
  fun `with no environment every checked variable is flagged, with select-before-run none is`() {
    // With no environment selected, host, token and $.token are flagged, the JSONPath one named by
    // its last key; $..token still is not.
    assertEquals(listOf("Unresolved variable host", "Unresolved variable token", "Unresolved variable token"),
                 problems().map { it.descriptionTemplate })
    HttpClientSelectedEnvironments.getInstance(project).set(vFile, HttpClientSelectedEnvironments.SELECT_BEFORE_RUN)
    assertEquals(0, problems().size)
  }
}
