/*
 * Opens the session project's call window only when the call is not running in the browser.
 */
package com.intellij.cwm.plugin.common.telephony

internal class OpenCallWindowIfNotInBrowser(private val session: TelephonySession) {
  suspend fun invokeSuspend() {
    if (session.isCallInBrowser.value.not()) {
      OpenCallWindowAction.openCallWindow(session.project)
    }
  }
}
