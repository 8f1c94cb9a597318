/*
 * Runs request generation from endpoint URLs into a real .http file, through a test strategy that
 * plays the caller. The strategy turns each generation request's URLs into full URLs under the
 * first authority and hands back the project's file with a separate editor. It also asks for a
 * method choice and records what the generator reports, once per generation request and once for
 * all generated requests at the end. The test then compares the file text and both records.
 */
package com.intellij.httpClient.actions.generation

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpRequestTarget
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Generating requests for endpoint URLs appends them to the request file, one write command per generation request. */
class GenerateRequestInHttpEditorLambdaTest {
  /**
   * Each test instance gets its own temp project with a request file holding one health request,
   * that file's virtual file, and an editor over a separate empty document.
   */
  private val dir = Files.createTempDirectory("requests")
  private val project = PluginRegistry.projectManager.open(dir)
  private val path = Files.writeString(dir.resolve("requests.http"), "GET http://localhost:8080/health\n")
  private val file = LocalFileSystem.getInstance().findFileByNioFile(path)!!
  private val editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(""), project)

  /** What the Endpoints tool window does: the URLs under the first authority, a choice where an endpoint has several methods. */
  private inner class EndpointsStrategy : HttpRequestGenerationStrategy {
    // One entry per completed generation request: each target's text with the methods offered for
    // it, or null when no change was offered.
    val completed = mutableListOf<List<Pair<String, List<String>?>>>()
    // The HTTP methods of all generated requests, filled once after every generation request is
    // done.
    val all = mutableListOf<String>()

    override suspend fun preprocessRequests(project: Project, generationRequests: List<HttpRequestUrlsGenerationRequest>) =
      generationRequests.associateWith { request ->
        request.urls.map { HttpRequestUrlPathInfo.Computed(request.context.authoritiesWithScheme.first() + it.url, it.methods) }
      }

    override fun getFileAndEditor(project: Project): Pair<VirtualFile, Editor> = file to editor

    override fun generationRequestMethodSubstitutionStrategy(request: HttpRequestUrlsGenerationRequest) =
      HttpRequestGenerationStrategy.MethodSubstitution.CHOOSE_METHOD

    override suspend fun processAfterGenerationRequestCompleted(request: HttpRequestUrlsGenerationRequest,
                                                                requestTargets: Map<HttpRequestTarget, HttpRequestTargetPsiFactory.ChangeMethodRequest?>,
                                                                editor: Editor) {
      // A target whose URL has a single method gets no change request, so its methods are recorded
      // as null.
      completed += requestTargets.map { (target, change) -> target.text to change?.methods }
    }

    override suspend fun processAllRequests(requests: List<HttpRequest>, editor: Editor) {
      all += requests.map { it.httpMethod }
    }
  }

  @Test
  fun `each endpoint URL becomes a request with its first method, appended after the file's requests`() {
    val context = RequestUrlContextInfo(listOf("http://"), listOf("localhost:8080"))
    val users = HttpRequestUrlsGenerationRequest(listOf(HttpRequestUrlsGenerationRequest.UrlInfo("/users", listOf("GET", "POST")),
                                                        HttpRequestUrlsGenerationRequest.UrlInfo("/users/{{id}}", listOf("DELETE"))), context)
    val orders = HttpRequestUrlsGenerationRequest(listOf(HttpRequestUrlsGenerationRequest.UrlInfo("/orders", listOf("PUT"))), context)
    val strategy = EndpointsStrategy()

    // The lambda is invoked with the runBlocking scope as its argument and handles both generation
    // requests in list order.
    runBlocking { GenerateRequestInHttpEditorLambda(strategy, HttpRequestGenerationManager(project), listOf(users, orders))(this) }

    // Generated requests follow the existing one in generation order, each after a ### separator,
    // using the first listed method (GET for /users).
    assertEquals("""
      GET http://localhost:8080/health

      ###

      GET http://localhost:8080/users

      ###

      DELETE http://localhost:8080/users/{{id}}

      ###

      PUT http://localhost:8080/orders

      ###


    """.trimIndent(), Files.readString(path))
    // /users offered GET and POST, so its change request lists both; the single-method URLs record
    // null.
    assertEquals(listOf(listOf("http://localhost:8080/users" to listOf("GET", "POST"), "http://localhost:8080/users/{{id}}" to null),
                        listOf("http://localhost:8080/orders" to null)), strategy.completed)
    // The existing health request is not among those passed to processAllRequests.
    assertEquals(listOf("GET", "DELETE", "PUT"), strategy.all)
  }
}
