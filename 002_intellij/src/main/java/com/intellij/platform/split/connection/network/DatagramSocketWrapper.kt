/*
 * Shares one DatagramSocket among several listeners. A daemon thread started in the constructor
 * reads packets into a 65535-byte buffer and routes each one by its sender's address. A packet
 * goes to the handler registered for that exact address, or else to every remaining-packets
 * handler. Handlers are registered with a Lifetime and removed when it ends.
 */
package com.intellij.platform.split.connection.network

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

private val logger = logger<DatagramSocketWrapper>()

/**
 * [IDatagramSocketWrapper] over a plain [DatagramSocket]: one thread reads the socket and hands each packet to the
 * handler of its sender's address, until the socket is closed.
 */
class DatagramSocketWrapper(private val socket: DatagramSocket) : IDatagramSocketWrapper {
  private val handlers = ConcurrentHashMap<InetSocketAddress, (ByteArray) -> Unit>()
  private val remainingHandlers = java.util.concurrent.CopyOnWriteArrayList<(InetSocketAddress, ByteArray) -> Unit>()

  override val localAddress: InetSocketAddress?
    get() = socket.localSocketAddress as? InetSocketAddress

  init {
    thread(isDaemon = true, name = "Read datagrams of $localAddress") {
      val buffer = ByteArray(65535)
      while (!socket.isClosed) {
        val packet = DatagramPacket(buffer, buffer.size)
        try {
          socket.receive(packet)
        }
        catch (e: IOException) {
          // Closing the socket makes receive throw; that case ends the loop quietly, while any
          // other failure is logged first.
          if (!socket.isClosed) logger.warn("Failed to receive on $localAddress", e)
          break
        }
        val sender = packet.socketAddress as InetSocketAddress
        val handler = handlers[sender]
        // The buffer is reused by the next receive, so the packet's range is copied out and a
        // handler may keep the array.
        val bytes = packet.data.copyOfRange(packet.offset, packet.offset + packet.length)
        if (handler == null) {
          if (remainingHandlers.isEmpty()) logger.debug("Dropped a packet from $sender: nobody listens to it")
          // A failing remaining handler is logged and does not stop the others from getting the
          // packet.
          remainingHandlers.forEach { remaining -> runCatching { remaining(sender, bytes) }.onFailure { logger.warn("Failed to handle a packet from $sender", it) } }
          continue
        }
        try {
          handler(bytes)
        }
        catch (t: Throwable) {
          // one listener's failure must not stop the reading for the others
          logger.warn("Failed to handle a packet from $sender", t)
        }
      }
    }
  }

  override fun send(bytes: ByteArray, address: InetSocketAddress) {
    socket.send(DatagramPacket(bytes, bytes.size, address))
  }

  override fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit) {
    handlers[address] = handler
    // Removal happens only while the map still holds this handler, so a newer handler later
    // registered for the same address survives; registering again replaces the earlier one.
    lifetime.onTermination { handlers.remove(address, handler) }
  }

  override fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit) {
    remainingHandlers += handler
    lifetime.onTermination { remainingHandlers.remove(handler) }
  }
}
