/*
 * Callbacks for receiving string messages and being told the channel disconnected.
 */
package com.intellij.station.comms.common.netty.websocket

interface ClientChannelListener {
    fun onMessage(message: String)
    fun onDisconnect()
}
