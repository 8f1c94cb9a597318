// Stand-in for the collaboration host's unattended mode (rdserver): this program is never an unattended host.
package com.jetbrains.rdserver.unattendedHost

import com.jetbrains.rdserver.connection.ConnectionManager

@com.intellij.openapi.components.Service
class UnattendedHostManager {
  val isUnattendedMode: Boolean get() = false
  val connectionManager: ConnectionManager = ConnectionManager()

  companion object {
    fun getInstance(): UnattendedHostManager = com.intellij.openapi.components.service()
  }
}
