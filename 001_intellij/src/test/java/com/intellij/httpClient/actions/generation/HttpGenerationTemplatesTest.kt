/*
 * Exercises the inline templates that pick a method and a host for generated requests. They work
 * on an editor whose document holds the same two requests as a PSI file built from that text. The
 * project directory also holds a second request file, which supplies further hosts. The method
 * chooser edits only the first target, the host chooser every target.
 */
package com.intellij.httpClient.actions.generation

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.editor.EditorFactory
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Generated requests' method and host are chosen in inline templates; the host is offered from the endpoints and the project's requests. */
class HttpGenerationTemplatesTest {
  /**
   * This file supplies one https host and one http host, so the host lookup's scheme filter can be
   * observed.
   */
  private val dir = Files.createTempDirectory("generation").also {
    Files.writeString(it.resolve("other.http"), "GET https://staging.example.com/health\n\n###\n\nGET http://localhost:9000/x\n")
  }
  private val project = PluginRegistry.projectManager.open(dir)
  private val text = "GET http://localhost:8080/users\n\n###\n\nGET http://localhost:8080/orders?page=1\n"
  private val file = HttpRequestPsiFile(project, "requests.http", text, null)
  private val editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(text), project)
  /**
   * Both requests in the text have targets, which the !! requires.
   */
  private val targets = file.requests.map { it.requestTarget!! }

  @Test
  fun `the method of the first target's request is replaced by the chosen one`() = runBlocking {
    val result = HttpMethodChooser(targets, listOf("POST", "PUT")).chooseMethod(editor)

    assertEquals(ChoosingResult(chosen = true, lookupCanceled = false), result)
    // Only the first GET is replaced, by POST, the first of the offered methods.
    assertEquals(text.replaceFirst("GET ", "POST "), editor.document.text)
  }

  @Test
  fun `hosts are offered endpoints' first, then the project's of the same scheme, and the chosen one goes into every URL`() = runBlocking {
    val chooser = HttpHostChooser(targets, RequestUrlContextInfo(listOf("https://"), listOf("api.example.com")))
    // The endpoint's host comes first, then the project's https host; the http hosts from either
    // file are left out.
    assertEquals(listOf("https://api.example.com", "https://staging.example.com"),
                 HostLookupProvider(RequestUrlContextInfo(listOf("https://"), listOf("api.example.com")), chooser, null)().map { it.lookupString })

    assertTrue(chooser.chooseHost(editor))

    // Both URLs change, the one with a query included, and no template highlighters remain
    // afterwards.
    assertEquals(text.replace("http://localhost:8080", "https://api.example.com"), editor.document.text)
    assertEquals(0, editor.markupModel.allHighlighters.size)
  }
}
