// Stand-in for the rd platform's wire storage (an obfuscated name in the maker's library): each client's
// connection entry, whose lifetime ends when the client disconnects.
package com.jetbrains.rd.platform.codeWithMe.S.O.O

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.util.lifetime.Lifetime

class S {
  class Entry(private val lifetime: Lifetime?) {
    fun O(): Lifetime? = lifetime
  }

  private val entries = HashMap<ClientId, Entry>()

  fun O(clientId: ClientId): Entry? = entries[clientId]

  fun put(clientId: ClientId, connectionLifetime: Lifetime) { entries[clientId] = Entry(connectionLifetime) }
}
