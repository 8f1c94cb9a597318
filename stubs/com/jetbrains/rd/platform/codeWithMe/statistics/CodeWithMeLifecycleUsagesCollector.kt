// Stand-in for the rd platform's usage statistics: no statistics are sent; events are logged.
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.codeWithMe.session.TransportType

class CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    private val log = Logger.getInstance(CodeWithMeLifecycleLogger::class.java)

    fun onCwmGuestConnected(hostName: String, guestId: ClientId, guestsCount: Int, permissions: Any?, transport: TransportType,
                            isUnattendedMode: Boolean) = log.info("guest connected: $guestId ($guestsCount, $transport)")

    fun onCwmGuestDisconnected(sessionId: String, guestId: ClientId, guestsCount: Int, minutes: Int) =
      log.info("guest disconnected: $guestId ($guestsCount, $minutes min)")
  }
}
