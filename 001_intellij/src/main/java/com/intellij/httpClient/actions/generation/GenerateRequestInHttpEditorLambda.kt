/*
 * Generates HTTP requests in two phases: URL preprocessing runs on the httpClientTasks dispatcher,
 * and editor-side insertion runs afterwards. The insertion only happens while the editor from the
 * strategy is still alive.
 */
package com.intellij.httpClient.actions.generation

import com.intellij.httpClient.http.request.httpClientTasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GenerateRequestInHttpEditorLambda(
  private val strategy: HttpRequestGenerationStrategy,
  private val manager: HttpRequestGenerationManager,
  private val generationRequests: List<HttpRequestUrlsGenerationRequest>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
      // Preprocessing finishes before any file or editor is looked up.
      val generatedRequests = withContext(Dispatchers.httpClientTasks) {
          EffectiveRequestsLambda(strategy, manager, generationRequests)(this)
      }

      // With no file and editor from the strategy, the preprocessed requests are discarded and
      // nothing is written.
      val (file, currentEditor) = strategy.getFileAndEditor(manager.project) ?: return
      withAliveEditor(currentEditor) {
              AliveEditorRequestsLambda(generatedRequests, strategy, manager, currentEditor, file)(this)
      }
  }
}
