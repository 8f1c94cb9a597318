package com.intellij.platform.split.connection.network

import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress

/**
 * A UDP socket shared by several users: each one sends through it and receives the packets of the peer it talks to.
 */
interface IDatagramSocketWrapper {
  /**
   * Null when the socket has no local InetSocketAddress.
   */
  val localAddress: InetSocketAddress?

  fun send(bytes: ByteArray, address: InetSocketAddress)

  /**
   * Hands each packet that comes from [address] to [handler] until [lifetime] ends.
   */
  fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit)

  /**
   * Hands each packet that no one listens to by its address to [handler], with its sender, until [lifetime] ends.
   */
  fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit)
}
