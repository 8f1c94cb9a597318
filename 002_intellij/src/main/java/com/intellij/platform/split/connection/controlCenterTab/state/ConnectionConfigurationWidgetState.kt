package com.intellij.platform.split.connection.controlCenterTab.state

import com.intellij.openapi.components.BaseState
import kotlin.time.DurationUnit

/** A stored duration of the widget: its value and unit. */
data class ConnectionConfigDurationStateProperty(var value: Long = 0, var unit: DurationUnit = DurationUnit.MILLISECONDS)

/** What the connection widget keeps: the delays and timeouts it set, and which of its panels are open. */
class ConnectionConfigurationWidgetState : BaseState() {
  /**
   * Each property gets its own default instance; their fields are mutable vars, so instances must
   * not be shared.
   */
  var delayPingDirect: ConnectionConfigDurationStateProperty by property(ConnectionConfigDurationStateProperty()) { it.copy() }
  var delayPingUi: ConnectionConfigDurationStateProperty by property(ConnectionConfigDurationStateProperty()) { it.copy() }
  var connectionIdleTimeout: ConnectionConfigDurationStateProperty by property(ConnectionConfigDurationStateProperty()) { it.copy() }
  var pingsInterval: ConnectionConfigDurationStateProperty by property(ConnectionConfigDurationStateProperty()) { it.copy() }
  var transportLifetimeTerminationDelay: ConnectionConfigDurationStateProperty by property(ConnectionConfigDurationStateProperty()) { it.copy() }
  /**
   * The ping and state panels start expanded, and the config panel starts collapsed.
   */
  var pingPanelExpanded: Boolean by property(true)
  var connectionStatePanelExpanded: Boolean by property(true)
  var connectionConfigPanelExpanded: Boolean by property(false)
}
