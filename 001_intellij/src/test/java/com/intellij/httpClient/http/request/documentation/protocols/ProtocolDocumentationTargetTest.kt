/*
 * Parses single-request files, wraps the PROTOCOL child of each request line in a documentation
 * target, and checks its presentation, documentation and hint for two known protocol forms and for
 * one the target does not recognise.
 */
package com.intellij.httpClient.http.request.documentation.protocols

import com.intellij.idea.PluginRegistry
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.ws.http.request.psi.HttpRequestElementTypes
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ProtocolDocumentationTargetTest {
  /**
   * Opens a fresh project for each call. The two single() calls assert that the text parses to one
   * request with exactly one protocol child.
   */
  private fun protocolTarget(text: String): ProtocolDocumentationTarget {
    val project = PluginRegistry.projectManager.open(Files.createTempDirectory("protocol"))
    val request = HttpRequestPsiFile(project, "requests.http", text, null).requests.single()
    val protocol = request.children.single { it.node.elementType == HttpRequestElementTypes.PROTOCOL }
    return ProtocolDocumentationTarget(SmartPointerManager.createPointer<PsiElement>(protocol))
  }

  @Test
  fun `the protocol of a request line is documented by scheme and version, an unknown one is not`() {
    // Plain HTTP/2 on an http URL is documented as a clear-text upgrade from HTTP/1.1.
    val h2c = protocolTarget("GET http://localhost:8080/items HTTP/2\n")
    assertEquals("Protocol HTTP/2", h2c.computePresentation().presentableText)
    assertEquals("The request starts as HTTP/1.1 and asks to upgrade to clear-text HTTP/2 (h2c); a server that does not upgrade answers with HTTP/1.1.",
                 h2c.computeDocumentation()?.html)
    // The "(Prior Knowledge)" form on an https URL gets a hint saying there is no fallback to
    // HTTP/1.1.
    assertEquals("HTTP/2 is used over TLS without falling back to HTTP/1.1.",
                 protocolTarget("POST https://localhost/items HTTP/2 (Prior Knowledge)\n").computeDocumentationHint())

    // HTTP/3 is presented as "Unknown protocol" and has no documentation at all.
    val unknown = protocolTarget("GET https://localhost/ HTTP/3\n")
    assertEquals("Unknown protocol", unknown.computePresentation().presentableText)
    assertNull(unknown.computeDocumentation())
  }
}
