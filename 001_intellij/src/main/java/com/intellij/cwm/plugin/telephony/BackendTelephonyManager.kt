package com.intellij.cwm.plugin.telephony

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** The host's part of the session's call: its subscriptions live as long as the service. */
@Service(Service.Level.PROJECT)
class BackendTelephonyManager : Disposable {
  /**
   * Every subscription in the session's telephony is bound to this lifetime, so it ends when the
   * service is disposed.
   */
  private val definition = LifetimeDefinition()
  val serviceLifetime: Lifetime get() = definition

  override fun dispose() = definition.terminate()
}
