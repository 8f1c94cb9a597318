package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.httpClient.actions.generation.HttpRequestUrlsGenerationRequest
import com.intellij.httpClient.actions.generation.HttpRequestUrlsGenerationRequest.UrlInfo
import com.intellij.httpClient.actions.generation.RequestUrlContextInfo
import com.intellij.idea.PluginRegistry
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** The Endpoints tab keeps the request text edited for a selection of endpoints and gives it back for the same selection. */
class EndpointsCustomRequestPreserverTest {
  private val project = PluginRegistry.projectManager.open(Files.createTempDirectory("endpoints"))
  private val context = RequestUrlContextInfo(listOf("http://"), listOf("localhost:8080"))

  @Test
  fun `the edited text is kept for the selection, found again whatever the order of its URLs, and stored through the converter`() {
    val preserver = EndpointsCustomRequestPreserver.getInstance(project)
    // The selection lists /users and then /orders.
    val selection = HttpRequestUrlsGenerationRequest(listOf(UrlInfo("/users", listOf("GET")), UrlInfo("/orders", listOf("POST"))), context)
    preserver.rememberLastGeneratedRequest(selection)
    preserver.rememberCustomRequestTextForLastGeneratedRequest("GET http://localhost:8080/users?page=2")

    // The same two URLs in reverse order must map to the same stored entry.
    val same = HttpRequestUrlsGenerationRequest(listOf(UrlInfo("/orders", listOf("POST")), UrlInfo("/users", listOf("GET"))), context)
    // The wait is capped at 5 seconds so a text that never arrives fails the assert instead of
    // hanging the test.
    val deadline = System.currentTimeMillis() + 5000
    // The state's collector may store the selection before its edited text: wait for the text.
    while (preserver.getExistingCustomRequest(same)?.cachedRequestText == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertEquals(HttpClientTabState("GET http://localhost:8080/users?page=2", false), preserver.getExistingCustomRequest(same))
    // A subset of the selection (only /users) is a different selection and finds nothing.
    assertNull(preserver.getExistingCustomRequest(HttpRequestUrlsGenerationRequest(listOf(UrlInfo("/users", listOf("GET"))), context)))

    val converter = RequestDataConverter()
    // A round trip through the converter must give back an equal map.
    val stored = converter.toString(preserver.state.requestToText)
    assertEquals(preserver.state.requestToText, converter.fromString(stored))
    // Unreadable stored state is dropped: the requests are generated again.
    assertEquals(emptyMap<RequestIdentity, HttpClientTabState>(), converter.fromString("<CachedHttpClientTabRequests>"))
  }
}
