// Stand-in for the thin client's control of an unattended host: the control session with the host, none while the
// guest is not connected to one.
package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class HostControlSession(val sessionId: String) {
  val kickedUsers: MutableList<String> = mutableListOf()
  fun kick(clientId: String) { kickedUsers += clientId }
}

class SharedControlsModel(val session: IProperty<HostControlSession?>?)

class ControlSession(val model: SharedControlsModel?)

class ThinClientUnattendedHostControlHost private constructor() {
  val session: IProperty<ControlSession?> = Property(null)

  companion object {
    private val instance = ThinClientUnattendedHostControlHost()
    fun getInstance(): ThinClientUnattendedHostControlHost = instance
  }
}
