package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.runBlocking
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.ice4j.stack.StunStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import kotlin.concurrent.thread

class StunConnectorTest {
  private val loopback = InetAddress.getLoopbackAddress()

  /** Plays a STUN server on loopback: answers each binding request with the address it came from. */
  private fun stunServer(server: DatagramSocket) = thread(isDaemon = true) {
    val stack = StunStack()
    val buffer = ByteArray(1500)
    while (!server.isClosed) {
      val packet = DatagramPacket(buffer, buffer.size)
      runCatching { server.receive(packet) }.onFailure { return@thread }
      val request = Message.decode(packet.data, 0, packet.length) as Request
      val seen = packet.socketAddress as InetSocketAddress
      val response = MessageFactory.createBindingResponse(request, TransportAddress(seen, Transport.UDP))
      response.transactionID = request.transactionID
      val bytes = response.encode(stack)
      server.send(DatagramPacket(bytes, bytes.size, seen))
    }
  }

  @Test
  fun `the first server that answers gives the mapped address, a silent one is waited out`() {
    DatagramSocket(0, loopback).use { server ->
      DatagramSocket(0, loopback).use { silent ->
        DatagramSocket(0, loopback).use { client ->
          stunServer(server)
          val socket = DatagramSocketWrapper(client)
          val servers = listOf(StunTurnUrl(StunTurnUrl.Protocol.STUN, loopback.hostAddress, silent.localPort),
                               StunTurnUrl(StunTurnUrl.Protocol.STUN, loopback.hostAddress, server.localPort))
          val mapped = runBlocking { StunConnector.getStunnedAddress(Lifetime.Eternal, servers, socket) }
          assertEquals(InetSocketAddress(loopback, client.localPort), mapped)

          val none = runBlocking { StunConnector.getStunnedAddress(Lifetime.Eternal, servers.take(1), socket, Duration.ofMillis(300)) }
          assertNull(none)
        }
      }
    }
  }
}
