/*
 * Exposes a tunnel connection as two ByteBuffer coroutine channels, one carrying data to the
 * server and one from it, plus a separate control channel; closing ends both data directions.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentTunnelsApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import java.nio.ByteBuffer
import kotlin.time.Duration

internal class ConnectionImpl(
  override val channelToServer: SendChannel<ByteBuffer>,
  override val channelFromServer: ReceiveChannel<ByteBuffer>,
  val controlChannel: SendChannel<Unit>,
) : IjentTunnelsApi.Connection {
  override suspend fun setSendBufferSize(size: UInt) {}
  override suspend fun setReceiveBufferSize(size: UInt) {}
  override suspend fun setKeepAlive(keepAlive: Boolean) {}
  override suspend fun setReuseAddr(reuseAddr: Boolean) {}
  override suspend fun setLinger(lingerInterval: Duration) {}
  override suspend fun setNoDelay(noDelay: Boolean) {}

  /**
   * Closing the send channel still lets buffers sent earlier be delivered, while cancelling the
   * receive channel discards any unread incoming buffers.
   */
  override suspend fun close() {
    channelToServer.close()
    channelFromServer.cancel()
  }
}
