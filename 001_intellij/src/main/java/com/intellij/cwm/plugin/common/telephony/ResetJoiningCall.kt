/*
 * When a join is pending, marks the conference as joined and clears the joining flag; otherwise
 * does nothing.
 */
package com.intellij.cwm.plugin.common.telephony

internal class ResetJoiningCall(private val session: TelephonySession) {
  suspend fun invokeSuspend() {
    if (session.joiningCall.value) {
      session.conferenceJoined.set(true)
      session.joiningCall.set(value = false)
    }
  }
}
