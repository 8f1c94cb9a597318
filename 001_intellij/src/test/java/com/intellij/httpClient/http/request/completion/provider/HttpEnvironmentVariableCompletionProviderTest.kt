package com.intellij.httpClient.http.request.completion.provider

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ws.http.request.psi.HttpVariable
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Completing a `{{variable}}` offers the names of the file's environments, the scripts' globals and the dynamic variables. */
class HttpEnvironmentVariableCompletionProviderTest {
  private val dir = Files.createTempDirectory("requests").also {
    Files.writeString(it.resolve("http-client.env.json"), """{"dev": {"host": "localhost", "token": "a"}}""")
    // prod exists only in the private file, yet its names are offered. host appears in both
    // environments but is offered once.
    Files.writeString(it.resolve("http-client.private.env.json"), """{"prod": {"host": "example.org", "secret": "s"}}""")
  }
  private val project = PluginRegistry.projectManager.open(dir)

  @Test
  fun `the environments' variable names are offered once each, with globals and dynamic variables`() {
    val text = "GET http://{{ho}}/\n"
    val vFile = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("requests.http"), text))!!
    val file = HttpRequestPsiFile(project, "requests.http", text, vFile)
    val variable = PsiTreeUtil.findChildOfType(file, HttpVariable::class.java)!!
    // Stands in for a global that a response handler script would set.
    HttpRequestGlobalContext.getInstance(project).global.set("fromScript", "1")
    val editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(text), project)
    val result = CompletionResultSet()

    HttpEnvironmentVariableCompletionProvider().addCompletions(CompletionParameters(variable, file, editor, 15), result, variable, 4)

    val offered = result.elements.map { it.lookupString }
    // Dynamic variables start with "$" and are filtered out before comparing.
    assertEquals(listOf("fromScript", "host", "secret", "token"), offered.filterNot { it.startsWith("$") }.sorted())
    assertTrue("\$exampleServer" in offered, offered.toString())
    // $projectRoot stands only in file paths.
    assertTrue("\$projectRoot" !in offered, offered.toString())
  }
}
