// Stand-in for the platform's remote-client id: the local client unless a block runs under another one.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    @JvmStatic val defaultLocalId: ClientId = ClientId("Host")
    @JvmStatic val localId: ClientId get() = defaultLocalId
    @PublishedApi internal val currentId = ThreadLocal<ClientId?>()
    /**
     * Never null in this stub, which falls back to the local id; the platform gives null when no
     * id is set.
     */
    @JvmStatic val currentOrNull: ClientId? get() = currentId.get() ?: localId
    @JvmStatic val current: ClientId get() = currentOrNull!!
    @JvmStatic val isCurrentlyUnderLocalId: Boolean get() = current == localId

    inline fun <T> withClientId(clientId: ClientId?, action: () -> T): T {
      val previous = currentId.get()
      currentId.set(clientId)
      try {
        return action()
      }
      finally {
        currentId.set(previous)
      }
    }

    inline fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T = withClientId(clientId, action)
  }
}
