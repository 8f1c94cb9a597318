/*
 * Opens the browser dialog and stores it in the shared reference, so later steps can reach it.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.Disposer
import java.awt.Component
import kotlinx.coroutines.channels.Channel
import kotlin.jvm.internal.Ref

internal suspend fun HttpClientOAuth2Handler.showBrowser(
  browserDialog: Ref.ObjectRef<DialogWrapper?>,
  bottomPanel: () -> Component,
  browsingFlow: Channel<HttpClientOAuth2Handler.BrowsingEvent>,
) {
  browserDialog.element = BrowserDialog(bottomPanel)
  val myDialog = browserDialog.element!!
  // Disposal runs when the dialog closes, so BrowserClosed carries whether it ended with OK.
  Disposer.register(myDialog.disposable) {
    browsingFlow.trySend(HttpClientOAuth2Handler.BrowsingEvent.BrowserClosed(myDialog.isOK))
  }
  myDialog.show()
}
