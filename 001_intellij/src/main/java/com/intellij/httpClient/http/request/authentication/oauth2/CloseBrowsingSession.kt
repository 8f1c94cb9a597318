/*
 * Ends a browser-based OAuth2 session. It closes the browser and prompt dialogs on the EDT, then
 * releases the event channel, the CEF handlers, the page load and the browser lock.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.openapi.application.EDT
import com.intellij.openapi.ui.DialogWrapper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

internal suspend fun HttpClientOAuth2Handler.closeBrowsingSession(
  browsingFlow: Channel<HttpClientOAuth2Handler.BrowsingEvent>,
  browsingListener: HttpClientOAuth2Handler.OAuth2CefBrowsingListener,
  browserDialog: Ref.ObjectRef<DialogWrapper?>,
  promptDialog: Ref.ObjectRef<HttpClientOAuth2Handler.PasswordDialog?>,
) {
  // Dialogs may only be touched on the EDT
  try {
    withContext(Dispatchers.EDT) {
      closeBrowserDialogs(browserDialog, promptDialog)
    }
  }
  finally {
    // This cleanup sits in finally, so the channel, the listener registrations and browserLock are
    // released even if closing the dialogs throws or the coroutine is cancelled.
    browsingFlow.close()
    browser.jbCefClient.removeRequestHandler(browsingListener, browser.cefBrowser)
    browser.jbCefClient.removeLoadHandler(browsingListener, browser.cefBrowser)
    browser.cefBrowser.stopLoad()
    browserLock.unlock()
  }
}
