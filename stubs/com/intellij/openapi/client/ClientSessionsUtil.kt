// Stand-in for the platform's client sessions: this program has only the local session.
package com.intellij.openapi.client

import com.intellij.openapi.application.Application

class ClientAppSession(val isLocal: Boolean)

object ClientSessionsUtil {
  private val local = ClientAppSession(true)
  @JvmStatic fun getCurrentSession(application: Application): ClientAppSession = local
}
