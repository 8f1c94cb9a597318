// Stand-in for the collaboration host's per-session protocol model (rd): a holder of the session's named models.
package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientSession
import java.util.concurrent.ConcurrentHashMap

class ProtocolModel {
  private val extensions = ConcurrentHashMap<String, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> extension(name: String, create: () -> T): T = extensions.getOrPut(name, create) as T
}

private val models = ConcurrentHashMap<ClientSession, ProtocolModel>()

val ClientSession.protocolModel: ProtocolModel
  @JvmName("protocolModelOf") get() = models.getOrPut(this) { ProtocolModel() }

fun ClientSession.getProtocolModel(): ProtocolModel = protocolModel
