/*
 * Produces the generation-request-to-computed-URL-paths map by passing the manager's project and
 * the requests to the strategy's preprocessRequests.
 */
package com.intellij.httpClient.actions.generation

import kotlinx.coroutines.CoroutineScope

internal class EffectiveRequestsLambda(
   private val strategy: HttpRequestGenerationStrategy,
   private val manager: HttpRequestGenerationManager,
   private val generationRequests: List<HttpRequestUrlsGenerationRequest>,
) {
   suspend operator fun invoke(scope: CoroutineScope): Map<HttpRequestUrlsGenerationRequest, List<HttpRequestUrlPathInfo.Computed>> =
       strategy.preprocessRequests(manager.project, generationRequests)
}
