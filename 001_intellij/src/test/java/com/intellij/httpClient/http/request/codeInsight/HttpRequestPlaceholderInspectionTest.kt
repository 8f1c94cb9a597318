/*
 * Builds a one-request file with placeholders in both the URL and the JSON body, next to plain
 * variables and another dynamic variable. It runs the registered inspection on that file and
 * compares the exact text each problem covers.
 */
package com.intellij.httpClient.http.request.codeInsight

import com.intellij.codeInspection.InspectionEngine
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.idea.PluginRegistry
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The registered placeholder inspection flags each `{{$placeholder}}` left in a request, braces included, and no other variable. */
class HttpRequestPlaceholderInspectionTest {
  private val project = PluginRegistry.projectManager.open(Files.createTempDirectory("requests"))
  /**
   * single() fails unless exactly one registered local inspection is of this type.
   */
  private val inspection = PluginRegistry.extensions<LocalInspectionTool>("com.intellij.localInspection")
    .filterIsInstance<HttpRequestPlaceholderInspection>().single()

  @Test
  fun `placeholders in the URL and in the body are flagged, other variables are not`() {
    // `{{id}}` and `{{$timestamp}}` must not be flagged. The body's placeholder has spaces inside
    // its braces, so detection must allow for them.
    val file = HttpRequestPsiFile(project, "requests.http", "POST http://localhost/users/{{\$placeholder}}/{{id}}\n" +
      "Content-Type: application/json\n\n{\"name\": \"{{ \$placeholder }}\", \"at\": \"{{\$timestamp}}\", \"id\": \"{{id}}\"}\n", null)

    val problems = InspectionEngine.inspect(inspection, file)

    // A problem with no range inside its element covers the whole element, so the fallback range
    // spans the element's full text. The expected order follows the file, with the URL first.
    assertEquals(listOf("{{\$placeholder}}", "{{ \$placeholder }}"),
                 problems.map { (it.textRangeInElement ?: com.intellij.openapi.util.TextRange(0, it.psiElement.textLength)).substring(it.psiElement.text) })
    // Reduced to a set because every problem carries the same message.
    assertEquals(setOf("Placeholder is not replaced"), problems.map { it.descriptionTemplate }.toSet())
  }
}
