package com.intellij.cwm.plugin.following

import com.intellij.openapi.client.ClientProjectSession
import java.lang.ref.WeakReference

/** The following of one session's user: whom it asked to follow it, and whether the focus flows with the lead. */
class ClientFollowMeManager private constructor(session: ClientProjectSession) {
  // Held weakly: the managers are kept under their session as a weak key, which a strong hold here would never let go.
  private val sessionReference = WeakReference(session)
  val session: ClientProjectSession? get() = sessionReference.get()

  var requestedBy: ClientProjectSession? = null
    private set
  var forced: Boolean = false
    private set

  fun requestFollowing(who: ClientProjectSession, force: Boolean) {
    requestedBy = who
    forced = force
  }

  fun requestStopFollowing() {
    requestedBy = null
    forced = false
  }

  companion object {
    private val managers = java.util.WeakHashMap<ClientProjectSession, ClientFollowMeManager>()

    fun getInstance(session: ClientProjectSession): ClientFollowMeManager =
      synchronized(managers) { managers.getOrPut(session) { ClientFollowMeManager(session) } }

    /** Whether following moves with the lead's focus (tool windows too), not only its editor (off with -Dcwm.follow.flow=false). */
    fun isFlowEnabled(): Boolean = System.getProperty("cwm.follow.flow") != "false"
  }
}
