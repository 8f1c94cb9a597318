// Stand-in for the collaboration host's user focus host and EDT invocation manager (rdserver): the focus each session
// reported last, and events run on the Swing thread.
package com.jetbrains.rdserver.ui

import com.intellij.openapi.client.ClientSession
import com.intellij.util.ui.EdtInvocationManager
import com.jetbrains.codeWithMe.model.RdFocusLocation
import com.jetbrains.codeWithMe.model.RdToolWindowFocusLocation

class BackendUserFocusHost {
  var currentFocus: RdFocusLocation? = null
    private set

  fun jumpTo(location: RdToolWindowFocusLocation) { currentFocus = location }

  companion object {
    private val hosts = java.util.WeakHashMap<ClientSession, BackendUserFocusHost>()
    fun getInstance(session: ClientSession): BackendUserFocusHost = synchronized(hosts) { hosts.getOrPut(session) { BackendUserFocusHost() } }
    fun getCurrentFocus(session: ClientSession): RdFocusLocation? = getInstance(session).currentFocus
  }
}

class RdServerEdtInvocationManager : EdtInvocationManager.SwingEdtInvocationManager()
