/*
 * Opens the session project's call window at once, with no checks.
 */
package com.intellij.cwm.plugin.common.telephony

internal class OpenCallWindowNow(private val session: TelephonySession) {
  suspend fun invokeSuspend() {
    OpenCallWindowAction.openCallWindow(session.project)
  }
}
