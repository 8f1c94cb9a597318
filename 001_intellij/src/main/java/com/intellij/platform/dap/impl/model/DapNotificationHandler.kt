/*
 * Declares how session messages reach the user, and turns the reason string of a breakpoint event
 * into a typed value.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.notification.NotificationType
import com.intellij.openapi.util.NlsContexts

/** Shows the session's messages to the user. */
internal interface DapNotificationHandler {
  fun notify(message: @NlsContexts.NotificationContent String, type: NotificationType)
}

/** The reason of a 'breakpoint' event. */
sealed class DapBreakpointUpdateReason {
  data object Changed : DapBreakpointUpdateReason()
  data object New : DapBreakpointUpdateReason()
  data object Removed : DapBreakpointUpdateReason()
  data class Other(val reason: String?) : DapBreakpointUpdateReason()

  companion object {
    /**
     * Matching is exact and case-sensitive. Any other string, or null, is kept in Other; for
     * example, "Changed" gives Other("Changed").
     */
    fun from(reason: String?): DapBreakpointUpdateReason = when (reason) {
      "changed" -> Changed
      "new" -> New
      "removed" -> Removed
      else -> Other(reason)
    }
  }
}
