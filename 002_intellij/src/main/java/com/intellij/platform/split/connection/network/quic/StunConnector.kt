/*
 * Finds the public mapped address of a local UDP socket by asking STUN servers. For each server,
 * maintainStunServerConnection starts a daemon thread. The thread resolves the server host and
 * registers a handler on the socket for packets coming from that server. It then resends one
 * encoded binding request every pingDelay until the lifetime ends or the thread is interrupted.
 * The handler decodes each reply and completes the returned future with the mapped address.
 * getStunnedAddress runs this for every server under a nested lifetime, returns the first address
 * that arrives within the timeout, and then terminates that lifetime to stop all of its threads.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.time.withTimeout
import org.ice4j.StunException
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.MappedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.stack.StunStack

/**
 * Finds out the mapped address of a local socket with the help of STUN servers.
 *
 * Binding requests are sent over UDP from a separate thread, repeatedly, until a STUN server answers.
 */
object StunConnector {
  private val logger = Logger.getInstance(StunConnector::class.java)

  /**
   * One stack is shared by every call on any thread, and it is used here only to encode the
   * binding request.
   */
  private val stunStack = StunStack()

  /**
   * Maintains/registers the connection to the STUN turn server by sending the messages to this stun-turn server.
   *
   * @return future completed with the mapped address reported by the STUN server.
   */
  fun maintainStunServerConnection(
    lifetime: Lifetime,
    socket: IDatagramSocketWrapper,
    stunTurnUrl: StunTurnUrl,
    pingDelay: Duration = Duration.ofSeconds(1),
  ): CompletableFuture<InetSocketAddress> {
    // Only the packet handler completes this future, so it stays incomplete if no reply arrives or
    // the thread fails early; later complete calls do not change the first value.
    val result = CompletableFuture<InetSocketAddress>()
    val threadName = "Read bytes from stun server from ${socket.localAddress}"
    val stunThread = thread(isDaemon = true, name = threadName) {
      try {
        logger.info("Trying connection to stun server: $stunTurnUrl")
        // Resolution runs on the worker thread, so a lookup failure ends up in the Throwable catch
        // below and the future is never completed.
        val stunServerAddress = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)

        // Checked after the lookup, which may block, so a lifetime that ended meanwhile registers
        // no handler and sends nothing.
        if (lifetime.isNotAlive) {
          logger.debug("$threadName cancelled because lifetime is not alive")
          return@thread
        }
        // The handler is registered before the first send so that a fast reply cannot arrive while
        // nobody is listening.
        addStunPacketsHandler(lifetime, socket, stunTurnUrl) { inetAddress ->
          result.complete(inetAddress)
        }
        // Encoded once and resent unchanged on every loop pass.
        val request = TurnRequestCreator.create("Create binding request") {
          MessageFactory.createBindingRequest().apply {
            val attribute = AttributeFactory.createChangeRequestAttribute()
            putAttribute(attribute)
          }
        }.encode(stunStack)

        // The loop keeps pinging after an address has arrived and stops only when the lifetime
        // ends or an interrupt is seen; an interrupt during sleep throws InterruptedException
        // instead.
        while (lifetime.isAlive && !Thread.interrupted()) {
          if (logger.isTraceEnabled) {
            logger.trace("UDP Datagram socket for protocol: ${stunTurnUrl.protocol.name}, local address: ${socket.localAddress}, send to stun server: $stunServerAddress")
          }
          try {
            socket.send(request, stunServerAddress)
          }
          catch (e: Throwable) {
            // A failed send is only logged, so one transient socket error does not end the loop.
            logger.debug("UDP Datagram socket for protocol: ${stunTurnUrl.protocol.name}, local address: ${socket.localAddress}, failed to send to stun server: $stunServerAddress : ${e.message}", e)
          }
          Thread.sleep(pingDelay.toMillis())
        }
      }
      catch (e: InterruptedException) {
        logger.trace { "$threadName was canceled" }
      }
      catch (t: Throwable) {
        logger.error("$threadName failed, exception: ${t.message}", t)
      }
    }
    // Lifetime termination hands the thread to ThreadUtil.gracefullyJoinThread; the loop itself
    // notices the dead lifetime at its next check, at most about one pingDelay later.
    lifetime.onTermination {
      ThreadUtil.gracefullyJoinThread(stunThread)
    }
    return result
  }

  /**
   * @see maintainStunServerConnection
   * @return Returns stunned address of any of provided stun servers, or **null** if nothing found in [timeout]
   */
  suspend fun getStunnedAddress(lifetime: Lifetime, servers: List<StunTurnUrl>, socket: IDatagramSocketWrapper, timeout: Duration = Duration.ofSeconds(4)): InetSocketAddress? {
    // Whichever server answers first wins, because complete on an already completed future keeps
    // the earlier value.
    val firstRespondedServerFuture = CompletableFuture<InetSocketAddress>()
    val getStunnedAddressStartTime = System.currentTimeMillis()
    // The nested lifetime lets this call stop all of its per-server threads and handlers without
    // ending the caller's lifetime.
    val childLifetime = lifetime.createNested()
    try {
      val stunnedAddressesDeferred: List<CompletableFuture<InetSocketAddress>> = servers.map { stunServer ->
        logger.debug { "Check $stunServer" }
        maintainStunServerConnection(childLifetime.lifetime, socket, stunServer).whenComplete { stunnedAddress, throwable ->
          logger.trace { "whenComplete, stunnedAddress = $stunnedAddress" }

          if (throwable != null) {
            logger.error("Check $stunServer", throwable)
            return@whenComplete
          }
          val pause2 = System.currentTimeMillis()
          logger.info("For $stunnedAddress found by $stunServer handled in ${pause2 - getStunnedAddressStartTime}.")
          firstRespondedServerFuture.complete(stunnedAddress)
        }
      }
      // If any per-server future fails, the result becomes null unless a server has already
      // supplied an address.
      CompletableFuture.allOf(*stunnedAddressesDeferred.toTypedArray()).whenComplete { _, throwable ->
        if (throwable != null) {
          firstRespondedServerFuture.complete(null)
        }
      }

      // Example with timeout 4 s and servers A and B: if B answers after 300 ms, B's address is
      // returned. If neither answers, the wait times out after 4 s and null is returned.
      return try {
        withTimeout(timeout) {
          firstRespondedServerFuture.await()
        }
      }
      catch (e: TimeoutCancellationException) {
        logger.info("No suitable STUN server for ${Formats.formatDuration(timeout)}")
        null
      }.also {
        if (it == null) {
          logger.info("No STUNs found: $servers")
        }
      }
    }
    finally {
      // Runs on return, exception or coroutine cancellation alike, so no STUN thread outlives this
      // call.
      childLifetime.terminate()
    }
  }

  /**
   * The host is resolved again here, and only packets from that resolved server address reach the
   * callback.
   */
  private fun addStunPacketsHandler(lifetime: Lifetime, socketWrapper: IDatagramSocketWrapper, stunTurnUrl: StunTurnUrl, handler: (InetSocketAddress) -> Unit) {
    // This flag is captured by the callback and persists across packets, so only the first reply
    // is logged at info level.
    var loggedMappedAddress = false
    socketWrapper.adviseOnSpecificAddressPackets(lifetime, InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)) { packetBytes ->
      val message = try {
        Message.decode(packetBytes, 0, packetBytes.size)
      }
      catch (ex: StunException) {
        logger.warn("Stun exception is thrown while decoding packet bytes", ex)
        return@adviseOnSpecificAddressPackets
      }
      // A reply without a parsed MappedAddressAttribute falls back to TurnAttributeCollector.
      val attribute = message.getAttribute(Attribute.MAPPED_ADDRESS)
      val mappedAddress = (attribute as? MappedAddressAttribute)?.address
                          ?: TurnAttributeCollector.getMappedAddress(message) // fallback when no parsed MappedAddressAttribute is present

      val mappedAddress2 = InetSocketAddress(mappedAddress.address, mappedAddress.port)
      if (loggedMappedAddress) {
        // the mapped address has already been reported once, further ones go to trace only
        logger.trace { "UDP Datagram socket for protocol: ${stunTurnUrl.protocol.name} receive data from: $mappedAddress2" }
      }
      else {
        logger.info("UDP Datagram socket for protocol: ${stunTurnUrl.protocol.name} receive data from: $mappedAddress2")
      }
      loggedMappedAddress = true
      // The handler is called for every decoded reply, not only the first one; the caller's future
      // keeps just the first address.
      handler(mappedAddress2)
    }
  }
}
