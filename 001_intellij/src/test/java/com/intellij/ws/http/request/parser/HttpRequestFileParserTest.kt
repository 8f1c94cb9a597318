/*
 * Parses .http text with the parser definition registered for HttpRequestLanguage and checks the
 * resulting AST by element type name. The parse helper builds a PsiBuilder over the definition's
 * lexer and parses from the file node type. all collects every node whose element type prints as
 * the given name, and texts maps those nodes to their text.
 */
package com.intellij.ws.http.request.parser

import com.intellij.lang.ASTNode
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.PsiBuilderFactory
import com.intellij.ws.http.request.HttpRequestLanguage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HttpRequestFileParserTest {
  private fun parse(text: String): ASTNode {
    val definition = LanguageParserDefinitions.INSTANCE.forLanguage(HttpRequestLanguage)!!
    val builder = PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(null), text)
    return definition.createParser(null).parse(definition.getFileNodeType(), builder)
  }

  private fun ASTNode.all(type: String): List<ASTNode> =
    (if (getElementType().toString() == type) listOf(this) else emptyList()) + getChildren().flatMap { it.all(type) }

  private fun ASTNode.texts(type: String) = all(type).map { it.getText() }

  @Test
  fun `request blocks with method, URL, headers, body and variables`() {
    val file = parse("""
      |### first
      |POST https://{{host}}:8080/api/items?id=1&q={{query}}#top HTTP/1.1
      |Content-Type: application/json; charset=utf-8
      |Authorization: Bearer {{token}}
      |
      |{"name": "{{name}}",
      |
      | "n": 1}
      |
      |> {% client.global.set("id", response.body.id); %}
      |
      |###
      |GET /health
      |
    """.trimMargin())
    // The ### lines separate requests, so this text yields exactly two REQUEST nodes.
    val (post, get) = file.all("REQUEST")
    assertEquals(listOf("POST"), post.texts("METHOD"))
    assertEquals(listOf("https://{{host}}:8080/api/items?id=1&q={{query}}#top"), post.texts("REQUEST_TARGET"))
    // Identifiers come in document order, host and query from the URL before token from a header;
    // {{name}} inside the JSON body is not among them.
    assertEquals(listOf("host", "query", "token"), post.texts("IDENTIFIER"))
    assertEquals(listOf("id", "q"), post.texts("QUERY_PARAMETER_KEY"))
    assertEquals(listOf("Content-Type: application/json; charset=utf-8", "Authorization: Bearer {{token}}"), post.texts("HEADER_FIELD"))
    // The body keeps its inner blank line but not the blank line before the response handler
    // script.
    assertEquals(listOf("{\"name\": \"{{name}}\",\n\n \"n\": 1}"), post.texts("MESSAGE_BODY"))
    assertEquals(listOf(" client.global.set(\"id\", response.body.id); "), post.texts("SCRIPT_BODY"))
    assertEquals(listOf("GET /health"), listOf(get.getText()))
    assertEquals(emptyList<ASTNode>(), file.all("ERROR_ELEMENT"))
  }

  @Test
  fun `multipart parts, input files, handlers and difference files`() {
    val request = parse("""
      |POST http://localhost/upload
      |Content-Type: multipart/form-data; boundary=WebBoundary
      |
      |--WebBoundary
      |Content-Disposition: form-data; name="text"
      |
      |some text
      |--WebBoundary
      |Content-Disposition: form-data; name="file"; filename="data.json"
      |
      |< ./data.json
      |--WebBoundary--
      |
      |> ./handler.js
      |<> ./previous.json
    """.trimMargin()).all("REQUEST").single()
    assertEquals(2, request.all("MULTIPART_FIELD").size)
    assertEquals(listOf("some text"), request.texts("MESSAGE_BODY"))
    // The input file of a part, the response handler and the difference file all yield FILE_PATH
    // nodes.
    assertEquals(listOf("./data.json", "./handler.js", "./previous.json"), request.texts("FILE_PATH"))
    assertEquals(1, request.all("RESPONSE_HANDLER").size)
    assertEquals(1, request.all("DIFFERENCE_FILE").size)
  }

  @Test
  fun `a broken request line is an error that stops at the next request`() {
    val file = parse("GET http://\nAccept: */*\n\n###\nGET http://localhost/ok\n")
    // Only one error node appears, and parsing resumes after ### so the following request is
    // whole.
    assertEquals(1, file.all("ERROR_ELEMENT").size)
    assertEquals(listOf("http://localhost/ok"), file.all("REQUEST").last().texts("REQUEST_TARGET"))
  }
}
