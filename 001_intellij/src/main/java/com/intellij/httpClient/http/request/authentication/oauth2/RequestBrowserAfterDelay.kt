/*
 * Waits five seconds, then asks the browsing flow to show the browser; trySend never suspends and
 * drops the event if the channel cannot take it.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal suspend fun requestShowingBrowserAfterDelay(
  browsingFlow: Channel<HttpClientOAuth2Handler.BrowsingEvent>,
) {
  delay(5.toDuration(DurationUnit.SECONDS))
  browsingFlow.trySend(HttpClientOAuth2Handler.BrowsingEvent.RequestShowingBrowser)
}
