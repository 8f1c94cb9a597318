/*
 * Checks StunConnector.getStunnedAddress against a STUN server played on loopback. Client and
 * server share loopback, so the mapped address the server reports is the client socket's own
 * address, which is what each test expects. Each socket is closed by use, and closing the server
 * socket ends its thread.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.runBlocking
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.attribute.ErrorCodeAttribute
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

  /**
   * Plays a STUN server on loopback: answers each binding request with the address it came from; the first
   * [refusals] requests get a 420 error instead, as servers without RFC 5780 answer CHANGE-REQUEST.
   */
  private fun stunServer(server: DatagramSocket, refusals: Int = 0) = thread(isDaemon = true) {
    // refused counts the requests answered so far; StunStack is used only to encode responses.
    var refused = 0
    val stack = StunStack()
    val buffer = ByteArray(1500)
    while (!server.isClosed) {
      val packet = DatagramPacket(buffer, buffer.size)
      // receive throws once use closes the socket, which ends the thread.
      runCatching { server.receive(packet) }.onFailure { return@thread }
      val request = Message.decode(packet.data, 0, packet.length) as Request
      val seen = packet.socketAddress as InetSocketAddress
      val response =
        if (refused++ < refusals) MessageFactory.createBindingErrorResponse(ErrorCodeAttribute.UNKNOWN_ATTRIBUTE)
        else MessageFactory.createBindingResponse(request, TransportAddress(seen, Transport.UDP))
      // An error response is built without the request, so the request's transaction id is copied
      // onto every response for the connector to match it.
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
          // The silent socket is bound but never answers. Listing it first means the address must
          // come from the second server while the first is waited out.
          val servers = listOf(StunTurnUrl(StunTurnUrl.Protocol.STUN, loopback.hostAddress, silent.localPort),
                               StunTurnUrl(StunTurnUrl.Protocol.STUN, loopback.hostAddress, server.localPort))
          val mapped = runBlocking { StunConnector.getStunnedAddress(Lifetime.Eternal, servers, socket) }
          assertEquals(InetSocketAddress(loopback, client.localPort), mapped)

          // With only the silent server and a 300 ms limit, the call gives null rather than
          // waiting on.
          val none = runBlocking { StunConnector.getStunnedAddress(Lifetime.Eternal, servers.take(1), socket, Duration.ofMillis(300)) }
          assertNull(none)
        }
      }
    }
  }

  @Test
  fun `an error answer is passed over and the next answer counts`() {
    DatagramSocket(0, loopback).use { server ->
      DatagramSocket(0, loopback).use { client ->
        stunServer(server, refusals = 1)
        // With one refusal the first answer is an error, so the address can only come from a
        // further request, which the connector must send after passing over the error.
        val servers = listOf(StunTurnUrl(StunTurnUrl.Protocol.STUN, loopback.hostAddress, server.localPort))
        val mapped = runBlocking { StunConnector.getStunnedAddress(Lifetime.Eternal, servers, DatagramSocketWrapper(client)) }
        assertEquals(InetSocketAddress(loopback, client.localPort), mapped)
      }
    }
  }
}
