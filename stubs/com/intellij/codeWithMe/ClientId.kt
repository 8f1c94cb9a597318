// Stand-in for the platform's remote-client id: there is only the local client.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    @JvmStatic val currentOrNull: ClientId? get() = ClientId("Host")
  }
}
