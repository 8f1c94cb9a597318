/*
 * Refreshes the side panel for new generation requests: it clears old highlighters first, then
 * either empties the panel or shows the editor and adds the requests, and finally revalidates and
 * repaints.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.httpClient.actions.generation.HttpRequestUrlsGenerationRequest
import com.intellij.microservices.utils.MicroservicesUsageCollector

internal suspend fun HttpClientEndpointsSidePanel.updateRequests(generationRequests: List<HttpRequestUrlsGenerationRequest>) {
  removeHighlighters()

  if (generationRequests.isEmpty()) {
    component.removeAll()
  }
  else {
    // the editor is created lazily, so it may not be set yet
    val httpClientEditor = try {
      myHttpClientEditor
    }
    catch (e: UninitializedPropertyAccessException) {
      null
    }
    // A missing editor and an editor that is not on screen both lead to showEditor before the
    // activation event is logged and the requests are added.
    if (httpClientEditor != null) {
      if (!httpClientEditor.editor.component.isShowing) {
        showEditor()
      }
    }
    else {
      showEditor()
    }

    MicroservicesUsageCollector.ENDPOINTS_HTTP_CLIENT_ACTIVATED_EVENT.log(project)
    addRequests(generationRequests)
  }

  component.revalidate()
  component.repaint()
}
