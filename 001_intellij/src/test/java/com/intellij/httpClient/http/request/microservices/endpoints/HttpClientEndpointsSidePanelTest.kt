/*
 * Creates the side panel with its own coroutine scope on the default dispatcher, which is
 * cancelled after each test, and feeds it endpoint items built by `item`. The first test checks
 * which selected endpoints become requests in the panel's editor and which variables get
 * highlighted ranges. The second test clicks the first highlighted variable with a typed value,
 * then checks the replacement, the remaining ranges and the caret position.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.codeInsight.template.impl.ConstantNode
import com.intellij.idea.PluginRegistry
import com.intellij.microservices.endpoints.EndpointsElementItem
import com.intellij.microservices.url.UrlTargetInfo
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The Endpoints tool window's HTTP Client tab writes the selected endpoints' requests and lets their variables be filled in. */
class HttpClientEndpointsSidePanelTest {
  private val project = PluginRegistry.projectManager.open(Files.createTempDirectory("endpoints-tab"))
  /**
   * The panel runs its work in this scope, and the scope is cancelled in tearDown.
   */
  private val scope = CoroutineScope(Dispatchers.Default)
  private val panel = HttpClientEndpointsSidePanel(project, scope)

  @AfterEach
  fun tearDown() = scope.cancel()

  /**
   * Each item has one URL target on localhost:8080 with the given schemes, path and methods. valid
   * is true unless a test says otherwise.
   */
  private fun item(schemes: List<String>, path: String, vararg methods: String, valid: Boolean = true) =
    EndpointsElementItem("users-api", path, listOf(UrlTargetInfo(schemes, listOf("localhost:8080"), path, methods.toSet())), valid)

  @Test
  fun `the selection's HTTP endpoints become requests, their plain variables and placeholders highlighted`() = runBlocking {
    panel.selectionChanged(listOf(item(listOf("http://"), "/users/{{id}}", "GET", "DELETE"),
                                  item(listOf("ws://"), "/events"),
                                  item(listOf("http://"), "/orders", "POST", valid = false),
                                  item(listOf("http://"), "/users/{{\$placeholder}}/tags/{{\$uuid}}", "PUT")))

    val text = panel.myHttpClientEditor.document.text
    // Each request is followed by a blank line, a ### separator and another blank line.
    assertEquals("GET http://localhost:8080/users/{{id}}\n\n###\n\nPUT http://localhost:8080/users/{{\$placeholder}}/tags/{{\$uuid}}\n\n###\n\n", text)
    // Plain `{{id}}` and `{{$placeholder}}` get ranges in text order, while the dynamic
    // `{{$uuid}}` does not.
    assertEquals(listOf("{{id}}", "{{\$placeholder}}"), panel.variableRanges.map { it.substring(text) })
  }

  @Test
  fun `a clicked variable takes the typed value and the caret goes to the next variable`() = runBlocking {
    panel.selectionChanged(listOf(item(listOf("https://"), "/users/{{id}}/tags/{{tag}}", "GET")))
    // minBy on start offset picks the variable that comes first in the text, `{{id}}`.
    val first = panel.myHttpClientEditor.editor.markupModel.allHighlighters.minBy { it.startOffset }

    // The ConstantNode supplies "42" as the typed value, and the click lands at the highlighter's
    // start.
    panel.handleMouseReleased(RangeHighlighterEvent(first, ConstantNode("42")), first.startOffset)

    val text = panel.myHttpClientEditor.document.text
    // Only the clicked variable is replaced, braces included; the other stays as it was.
    assertEquals("GET https://localhost:8080/users/42/tags/{{tag}}\n\n###\n\n", text)
    assertEquals(listOf("{{tag}}"), panel.variableRanges.map { it.substring(text) })
    // After the replacement, the caret moves to the start of the next variable.
    assertEquals(text.indexOf("{{tag}}"), panel.myHttpClientEditor.editor.caretModel.offset)
  }
}
