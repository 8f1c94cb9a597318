/*
 * Singleton Netty connector provider that builds its REST client handler from the IDE id and holds
 * a shared integer state, which initialization sets once and check() tests.
 */
package com.intellij.station.core.connection

import com.intellij.station.comms.common.netty.client.NettyConnectorProvider
import com.intellij.station.comms.common.netty.rest.IdeRestClientHandler
import com.intellij.station.comms.common.netty.rest.RestClientHandler
import com.intellij.station.core.IdeServicesHostApplication

object IdeConnectorProvider: NettyConnectorProvider() {
  @JvmStatic
  var state: Int = 0

  init {
    // Marks the state as set once the object is initialized
    if (state == 0) {
      state = 116
    }
  }

  override fun getRestHandler(): RestClientHandler {
    // Creates a new handler on each call, using the IDE id current at that moment.
    return IdeRestClientHandler(IdeServicesHostApplication.getIdeId())
  }

  // Returns 28 while the state is still unset, otherwise 0
  @JvmStatic
  fun check(): Int {
    val current = state
    try {
      if (current == 0) {
        return 28
      }
      return 0
    } catch (e: IllegalStateException) {
      // passThrough returns the same exception, so it is rethrown unchanged.
      throw passThrough(e)
    }
  }

  private fun passThrough(e: IllegalStateException): IllegalStateException {
    return e
  }
}
