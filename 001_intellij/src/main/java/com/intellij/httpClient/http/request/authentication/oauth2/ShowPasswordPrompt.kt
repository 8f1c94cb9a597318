/*
 * Shows a login prompt for the host in the authentication event and sends the outcome back on the
 * browsing channel.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.channels.Channel
import kotlin.jvm.internal.Ref

internal suspend fun HttpClientOAuth2Handler.showPasswordPrompt(
  event: HttpClientOAuth2Handler.BrowsingEvent,
  browserDialog: Ref.ObjectRef<DialogWrapper?>,
  promptDialog: Ref.ObjectRef<HttpClientOAuth2Handler.PasswordDialog?>,
  browsingFlow: Channel<HttpClientOAuth2Handler.BrowsingEvent>,
) {
  // The event must be an AuthenticationPrompt; any other event makes this cast throw.
  val (host) = event as HttpClientOAuth2Handler.BrowsingEvent.AuthenticationPrompt
  val currentBrowserDialog = browserDialog.element
  // The prompt is parented to the browser dialog only while that dialog is visible
  val parent = currentBrowserDialog?.contentPanel?.takeIf { currentBrowserDialog.isShowing }
  // Storing the dialog in the shared reference lets other steps reach the open prompt.
  promptDialog.element = PasswordDialog(host, parent)
  val myDialog = promptDialog.element!!
  Disposer.register(myDialog.disposable) {
    browsingFlow.trySend(
      HttpClientOAuth2Handler.BrowsingEvent.PasswordPromptClosed(
        event,
        when {
          // Only OK yields credentials; cancelling or closing sends null, and the original event
          // is sent back with the result.
          myDialog.isOK -> HttpClientOAuth2Handler.Credentials(myDialog.username, myDialog.password)
          else -> null
        }
      )
    )
  }
  myDialog.show()
}
