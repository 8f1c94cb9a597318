/*
 * Inserts generated HTTP requests into the side panel's editor document as one command, with the
 * panel's isGenerating flag raised while the write runs.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.httpClient.actions.generation.HttpRequestUrlsGenerationRequest
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.undo.DocumentReferenceManager

internal fun HttpClientEndpointsSidePanel.addRequestsToFile(
  generationRequests: List<HttpRequestUrlsGenerationRequest>
) {
  isGenerating = true
  val reference = DocumentReferenceManager.getInstance().create(myHttpClientEditor.document)
  val addRequestsToFileCommand = Runnable { WriteAction.run { doAddRequests(reference, generationRequests) } }
  // Running the write action inside executeCommand makes it a single undoable command; the null
  // name and group id leave it unnamed.
  CommandProcessor.getInstance().executeCommand(project, addRequestsToFileCommand, null, null, UndoConfirmationPolicy.DEFAULT)
  isGenerating = false
}
