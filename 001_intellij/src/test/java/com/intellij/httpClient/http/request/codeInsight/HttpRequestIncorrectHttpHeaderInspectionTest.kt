package com.intellij.httpClient.http.request.codeInsight

import com.intellij.codeInspection.InspectionEngine
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.idea.PluginRegistry
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The registered header inspection flags header names that are neither known nor listed as custom while that list is on. */
class HttpRequestIncorrectHttpHeaderInspectionTest {
  private val project = PluginRegistry.projectManager.open(Files.createTempDirectory("requests"))
  private val file = HttpRequestPsiFile(project, "requests.http",
                                        "GET http://localhost/\ncontent-type: text/plain\nX-Tenant: a\nAcept: */*\n", null)
  /**
   * Exactly one such inspection must be registered, or single throws.
   */
  private val inspection = PluginRegistry.extensions<LocalInspectionTool>("com.intellij.localInspection")
    .filterIsInstance<HttpRequestIncorrectHttpHeaderInspection>().single()

  @Test
  fun `unknown headers are flagged unless listed as custom while custom headers are enabled`() {
    assertEquals(listOf("Unknown HTTP header 'X-Tenant'", "Unknown HTTP header 'Acept'"),
                 InspectionEngine.inspect(inspection, file).map { it.descriptionTemplate })

    // The options pane's list is written through the controller; the match is exact.
    inspection.getOptionController().setOption("customHeaders", arrayListOf("X-Tenant", "acept"))
    // "acept" differs in case from "Acept" and does not match, while X-Tenant now does.
    assertEquals(listOf("Acept"), InspectionEngine.inspect(inspection, file).map { it.psiElement.text.trim() })

    // With the custom list switched off, both names are flagged again.
    inspection.customHeadersEnabled = false
    assertEquals(2, InspectionEngine.inspect(inspection, file).size)
  }
}
