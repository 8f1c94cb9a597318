/*
 * Runs a client-side QUIC connection to one peer over a shared datagram socket and moves
 * application bytes between blocking queues and one QUIC stream. The constructor registers socket
 * listeners, creates the native connection and starts a dedicated thread. That thread owns the
 * connection and repeats one cycle: wait for a wakeup or timer, feed received datagrams into
 * quiche, update the connection state, drain readable streams into receivedQueue, write
 * toSendQueue to the stream, then flush outgoing packets to the socket. Other threads talk to the
 * loop only through the queues, with wakeupQueue interrupting its wait.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.state.Connected
import com.intellij.platform.split.connection.state.ConnectionFailed
import com.intellij.platform.split.connection.state.ConnectionStateProperty
import com.intellij.platform.split.connection.state.Connecting
import com.intellij.platform.split.connection.state.Disconnected
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Transport for a single peer; hostName goes to quiche_connect and idleTimeout to the shared
 * config options.
 */
internal class QuicClientStreamTransport(
  private val lifetime: Lifetime,
  private val localSocket: IDatagramSocketWrapper,
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val idleTimeout: Duration,
) : QuicStreamTransport() {

  /**
   * Log prefix for every message this transport writes: a decoded text followed by the peer
   * address.
   */
  override val name: String = decodeString(1524999450 - 29112, -1524999450 - -(-28500).toChar().code, 87416994363891L.toInt()) + peer

  /**
   * Native quiche connection handle, created in init before the thread starts and freed only in
   * the thread's finally block, so it must not be touched after that thread ends.
   */
  private val connection: PointerByReference
  private val myConnectionState = ConnectionStateProperty()
  /**
   * Filled on the socket's callback thread and drained only by the QUIC thread, so received data
   * crosses threads only through this queue.
   */
  private val socketReceivedDatagrams = LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>>()
  /**
   * Receives a copy of each chunk read from any readable stream, in read order.
   */
  override val receivedQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  /**
   * Outgoing application bytes for stream 4; unwritten data is pushed back to the front so the
   * byte order on the stream is kept.
   */
  override val toSendQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  /**
   * Pure signal queue: the Boolean value is ignored, and each poll by the QUIC thread consumes one
   * signal and ends its wait early.
   */
  override val wakeupQueue: BlockingDeque<Boolean> = LinkedBlockingDeque()

  override val connected: ConnectionStateProperty
    get() {
      return myConnectionState
    }

  /**
   * The non-null assertion throws during construction if the socket has no local address yet.
   */
  private val localSockAddress = localSocket.localAddress!!.quicheSockAddr
  private val peerSockAddr = peer.quicheSockAddr

  init {
    // Logs every state change as a transition from the previous value to the new one for as long
    // as the lifetime lives.
    myConnectionState.adviseWithPrev(this.lifetime) { prev, next ->
      logger.info(describeTransition(prev.asNullable, next))
    }

    // Datagrams from the peer are queued together with the peer address, and a wakeup makes the
    // thread process them without waiting for its timer.
    localSocket.adviseOnSpecificAddressPackets(this.lifetime, peer) {
      if (logger.isTraceEnabled) logger.trace(name + decodeString(-1032045180 - -27081, -1032045180 - -(-26513).toChar().code, 114296637681135L.toInt()) + peer.printToString() + decodeString(-1032045180 - -27080, 1032045180 - (-22910).toChar().code, 114296637681135L.toInt()) + it.size)
      socketReceivedDatagrams.add(peer to it)
      wakeupQueue.add(true)
    }
    // Datagrams from any other address are only traced and then dropped.
    localSocket.adviseOnRemainingPackets(this.lifetime) { remote, buffer ->
      if (logger.isTraceEnabled) logger.trace(name + decodeString(1013695380 - 2704, 1013695380 + 4381, 60615887156138L.toInt()) + remote.printToString() + decodeString(1013695380 - 2699, -1013695380 - 13997, 60615887156138L.toInt()) + buffer.size)
    }
    // A wakeup queued before the thread exists makes its first poll return at once, so the first
    // cycle reaches the send stage without waiting.
    wakeupQueue.add(true)
    // Must be assigned before the thread starts because the thread reads it; datagrams that arrive
    // earlier only wait in socketReceivedDatagrams.
    connection = quicConnection()

    val salt = 87416994363891L.toInt()
    if (logger.isTraceEnabled) logger.trace(name + decodeString(1524999450 - 29113, -1524999450 - -23445, salt))
    // Daemon thread at priority 10 whose name ends with the peer address.
    val quicThread = kotlin.concurrent.thread(isDaemon = true, name = decodeString(1524999450 - 29114, -1524999450 - -9872, salt) + peer, priority = 10) {
      quicThread()
    }

    // Joins the QUIC thread and then sets the final state to Disconnected; the loop itself notices
    // a dead lifetime only after its current poll returns.
    lifetime.onTermination(
      {
        if (logger.isTraceEnabled) logger.trace(name + decodeString(-157021860 - -19255, 157021860 - 10877, 95567160286780L.toInt()))
        ThreadUtil.gracefullyJoinThread(quicThread)
        myConnectionState.setFinalState(Disconnected)
      }
    )
  }

  /**
   * Builds the config with the idle timeout and two protocol names and opens a client connection
   * from the local to the peer address, with 16 random bytes as the source connection ID.
   */
  private fun quicConnection(): PointerByReference {
    val salt = 116386656575680L.toInt()
    val connId = Random.nextBytes(16)
    val config = QuicheConfig().apply {
      setCommonSensibleOptions(idleTimeout)
      setSupportedProtocols(arrayOf(decodeString(1632738990 + (-29778).toChar().code, -1632738990 + -(-26282).toChar().code, salt),
                                    decodeString(1632738990 + (-29777).toChar().code, -1632738990 - 28243, salt)))
    }
    val connection = Quiche.library.quiche_connect(hostName,
                                                   connId, NativeSize(connId.size.toLong()),
                                                   localSockAddress.quicheSockAddr, localSockAddress.nativeSize, // localSockAddr
                                                   peerSockAddr.quicheSockAddr, peerSockAddr.nativeSize, // peerSocketAddr
                                                   config.pointer)
    return connection
  }

  private fun quicThread() {
    // Salt shared by all decodeString calls in this method.
    val salt = 90862800666261L.toInt()
    // native memory handed to quiche_send_info for every outgoing packet
    val sockAddr = Memory(512)
    try {
      // shared by stream reads and outgoing packets
      val buffer = ByteBuffer.allocate(0x10000)
      // one byte receiving the fin flag of a stream read
      val isFin = ByteBuffer.allocate(1)
      logger.info(name + decodeString(-1527489780 - -22782, 1527489780 - (-26293).toChar().code, salt))
      // Each pass ends either by breaking out of this loop or through continue@loop when quiche
      // has no more packets to send.
      loop@ while (ConnectionStateProperty.isActive(myConnectionState)) {
        if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22785, 1527489780 - (-23628).toChar().code, salt) + Quiche.library.quiche_conn_timeout_as_millis(connection) + decodeString(-1527489780 - -22784, -1527489780 - -16023, salt))
        // The wait lasts until quiche's next timer; a negative value is replaced by one second.
        // For example, a timer due in 25 ms yields a 25,000,000 ns poll.
        val nanosecondsToTimeout = Quiche.library.quiche_conn_timeout_as_nanos(connection).let {
          if (it >= 0) it
          else 1_000_000_000L
        }
        // Returns early on any wakeup signal; the return value is ignored, so a timeout and a
        // wakeup lead to the same cycle.
        wakeupQueue.poll(nanosecondsToTimeout, TimeUnit.NANOSECONDS)
        // Checked right after the wait so that lifetime termination or a state set elsewhere stops
        // the loop before the connection is touched again.
        if (lifetime.isNotAlive || !ConnectionStateProperty.isActive(myConnectionState)) {
          logger.info(name + decodeString(-1527489780 - -22787, 1527489780 - 13829, salt) + myConnectionState.value + decodeString(-1527489780 - -22786, 1527489780 - 31955, salt) + lifetime.isAlive)
          break
        }

        // Drains every queued datagram into quiche, recording peer as source and the local address
        // as destination. Any throwable escaping the loop lands in the catch that sets
        // ConnectionFailed.
        while (true) {
          val datagram = socketReceivedDatagrams.poll() ?: break

          if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22789, -1527489780 - -24236, salt) + datagram.first.printToString() + decodeString(-1527489780 - -22788, -1527489780 - -28105, salt) + QuicheCommon.toNativeSize(datagram.second.size))
          val recvInfo = quiche_recv_info(peerSockAddr.quicheSockAddr, peerSockAddr.size(),
                                          localSockAddress.quicheSockAddr, localSockAddress.size())
          val read = Quiche.library.quiche_conn_recv(connection, ByteBuffer.wrap(datagram.second),
                                                     QuicheCommon.toNativeSize(datagram.second.size),
                                                     recvInfo).toLong()
          QuicheCommon.assertQuicheError(decodeString(-1527489780 - -22791, 1527489780 - 20393, salt), read)
        }

        // Called on every pass, whether the poll ended by a wakeup or by the timer running out.
        Quiche.library.quiche_conn_on_timeout(connection)
        // The switch to Connected happens only here, on the first pass after the handshake
        // completes.
        if (myConnectionState.value == Connecting) {
          val isEstablished = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
          if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22790, -1527489780 - -16356, salt) + isEstablished)
          if (isEstablished) myConnectionState.set(Connected)
        }
        // A closed connection while Connected counts as a normal disconnect; while still
        // Connecting it becomes a failure with a timeout exception. Any other state falls through
        // and the loop continues.
        if (QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_closed(connection))) {
          when (myConnectionState.value) {
            Connected -> {
              myConnectionState.set(Disconnected)
              break@loop
            }
            Connecting -> {
              myConnectionState.set(ConnectionFailed(QuicTimeoutException(decodeString(-1527489780 - -22793, -1527489780 - -22878, salt))))
              break@loop
            }
            else -> {}
          }
        }
        // Incoming stream data is read only in the Connected state; the stream iterator is freed
        // in finally even if a read throws.
        if (ConnectionStateProperty.isConnected(myConnectionState)) {
          val streamIter = Quiche.library.quiche_conn_readable(connection)
          try {
            while (true) {
              val streamIdRef = LongByReference()
              val hasNext = QuicheCommon.toBoolean(Quiche.library.quiche_stream_iter_next(streamIter, streamIdRef))
              if (!hasNext) break
              // Reads up to the 64 KiB buffer capacity from the stream, and isFin records whether
              // this read reached the stream's end.
              val read = Quiche.library.quiche_conn_stream_recv(connection, streamIdRef.value,
                                                                buffer, QuicheCommon.toNativeSize(buffer.capacity()),
                                                                isFin).toLong()
              QuicheCommon.assertQuicheError(decodeString(-1527489780 - -22792, -1527489780 - -29641, salt), read)
              if (logger.isTraceEnabled)
                logger.trace(name + decodeString(-1527489780 - -22795, 1527489780 - 21380, salt) + streamIdRef.value + " " + read + decodeString(-1527489780 - -22794, -1527489780 - -31262, salt))
              // Copies only the bytes just read, so later reads into the shared buffer cannot
              // change queued data.
              receivedQueue.add(buffer.array().copyOf(read.toInt()))
              val readFinished = QuicheCommon.toBoolean(isFin.get(0))
              // When the peer finishes its stream, the connection is closed at application level
              // with error code 0 and no reason. The send stage of this same pass still runs, so
              // the packets quiche produces for the close are sent out.
              if (readFinished) {
                logger.info(name + decodeString(-1527489780 - -22797, 1527489780 - 21962, salt))
                val errCode = Quiche.library.quiche_conn_close(connection, QuicheCommon.toByte(true),
                                                               0, Pointer.NULL, QuicheCommon.toNativeSize(0))
                if (errCode < 0) logger.warn(decodeString(-1527489780 - -22796, 1527489780 - 25144, salt) + QuicheCommon.getQuicheErrorName(errCode))
                myConnectionState.set(Disconnected)
                break
              }
            }
          }
          finally {
            Quiche.library.quiche_stream_iter_free(streamIter)
          }
        }
        val isEstablished = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
        val isInEarlyData = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_in_early_data(connection))
        if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22799, -1527489780 - -15837, salt) + isEstablished + decodeString(-1527489780 - -22798, 1527489780 - 32524, salt) + isInEarlyData)
        // Application data may be written once the handshake is complete or while early data is
        // allowed.
        if (isEstablished || isInEarlyData) {
          while (true) {
            val toSend = toSendQueue.poll() ?: break
            // Writes to stream 4, a client-initiated bidirectional stream in QUIC numbering,
            // without fin so the stream stays open.
            val writeResult = Quiche.library.quiche_conn_stream_send(connection, 4, toSend, QuicheCommon.toNativeSize(toSend.size), QuicheCommon.toByte(false)).toLong()
            // Done means quiche accepted nothing now; the array goes back to the front and the
            // wakeup added with it makes the next poll return at once.
            if (QuicheCommon.isQuicheErrDone(writeResult)) {
              if (logger.isTraceEnabled) logger.trace("${decodeString(-1527489780 - -22801, -1527489780 - -14056, salt)}${toSend.size}")
              addToSendQueue(toSend)
              break
            }
            QuicheCommon.assertQuicheError(decodeString(-1527489780 - -22800, -1527489780 - -13130, salt), writeResult)
            // quiche must never report more bytes written than were offered; anything larger
            // aborts the connection through the catch below.
            if (writeResult > toSend.size)
              throw IOException(decodeString(-1527489780 - -22803, -1527489780 - -31214, salt) + writeResult + decodeString(-1527489780 - -22802, 1527489780 - (-26424).toChar().code, salt) + toSend.size)
            // Partial write: with a 1000-byte array and 600 written, the 400-byte rest goes back
            // to the front and is polled again right away. A zero-length write stops this stage
            // for the pass.
            if (writeResult < toSend.size) {
              if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22805, -1527489780 - -24034, salt) + writeResult + decodeString(-1527489780 - -22804, -1527489780 - -28843, salt) + toSend.size)
              addToSendQueue(toSend.copyOfRange(writeResult.toInt(), toSend.size))
              if (writeResult == 0L) break
            }
          }
        }
        // flush every packet quiche has ready, then wait for the next wakeup
        while (true) {
          // Resets the position before each packet so quiche writes from the start of the buffer.
          buffer.rewind()
          if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22807, -1527489780 - -11118, salt) + buffer.capacity() + decodeString(-1527489780 - -22806, 1527489780 - 17857, salt) + buffer.printToString())
          // The send info is built over sockAddr each time, but the packet is always sent to peer
          // regardless of what quiche writes there.
          val sendInfo = quiche_send_info(sockAddr)
          val written = Quiche.library.quiche_conn_send(connection, buffer, QuicheCommon.toNativeSize(buffer.capacity()), sendInfo).toLong()
          if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22809, -1527489780 - -(-23994).toChar().code, salt) + written + decodeString(-1527489780 - -22808, -1527489780 - -(-28557).toChar().code, salt))
          // The only normal way out of the flush loop is quiche reporting no more packets, which
          // starts the next outer pass.
          if (QuicheCommon.isQuicheErrDone(written)) continue@loop
          QuicheCommon.assertQuicheError(decodeString(-1527489780 - -22811, 1527489780 - 21761, salt), written)
          if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22810, 1527489780 - (-28251).toChar().code, salt) + written + decodeString(-1527489780 - -22813, 1527489780 - 22534, salt))
          try {
            if (logger.isTraceEnabled) logger.trace(name + decodeString(-1527489780 - -22812, 1527489780 - (-29875).toChar().code, salt) + written + decodeString(-1527489780 - -22815, -1527489780 - -(-30776).toChar().code, salt) + localSocket.localAddress.printToString() + decodeString(-1527489780 - -22814, -1527489780 - -(-26827).toChar().code, salt) + peer.printToString())
            // Sends a copy of exactly the packet bytes, because the buffer is reused for the next
            // packet.
            localSocket.send(buffer.array().copyOf(written.toInt()), peer)
          }
          catch (e: IOException) {
            // A failed send is only logged; the loop keeps flushing, and QUIC's own recovery has
            // to resend lost data.
            logger.warn(name + decodeString(-1527489780 - -22819, -1527489780 - -19521, salt) + e.message, e)
          }
        }
      }
    }
    catch (ex: InterruptedException) {
      // An interrupt ends the thread without changing the state, which the termination handler
      // then sets to Disconnected.
      logger.info(name + decodeString(-1527489780 - -22821, 1527489780 - 20335, salt))
    }
    catch (ex: Throwable) {
      logger.warn(name + decodeString(-1527489780 - -22823, -1527489780 - -16692, salt) + ex.message, ex)
      // Any other error ends the thread and reports the connection as failed.
      myConnectionState.set(ConnectionFailed(ex))
    }
    finally {
      // Runs on every exit path, so the native connection is freed by the thread that used it.
      Quiche.library.quiche_conn_free(connection)
      sockAddr.clear()
      logger.info(name + decodeString(-1527489780 - -22818, 1527489780 - 11632, salt))
    }
  }

  /**
   * Front insertion keeps stream byte order for retried data, and the wakeup makes the QUIC thread
   * try again without waiting for its timer.
   */
  private fun addToSendQueue(arr: ByteArray) {
    toSendQueue.addFirst(arr)
    wakeupQueue.add(true)
  }

  private companion object {
    // key chosen by the first character of an encoded string
    private val FIRST_CHAR_KEYS = intArrayOf(
      79, 227, 250, 78, 180, 75, 244, 179, 203, 18,
      3, 33, 242, 230, 192, 7, 143, 219, 182, 170,
      120, 241, 99, 70, 31, 187, 205, 55, 50, 26,
      11, 45, 171, 25, 138, 145, 64, 127, 22, 158,
      214, 235, 37, 46, 121, 247, 134, 184, 65, 159,
      168, 42, 223, 169, 4, 204, 17, 206, 166, 246,
      254, 140, 188, 97, 90, 27, 100, 243, 76, 63,
      72, 12, 112, 131, 130, 10, 122, 125, 119, 172,
      68, 91, 39, 102, 58, 229, 118, 164, 56, 1,
      240, 156, 149, 232, 236, 218, 154, 113, 24, 212,
      48, 225, 128, 142, 153, 35, 239, 141, 221, 124,
      178, 210, 77, 14, 150, 251, 88, 62, 109, 195,
      231, 186, 114, 110, 144, 249, 207, 30, 6, 117,
      146, 174, 66, 148, 222, 47, 105, 108, 16, 208,
      20, 123, 98, 23, 133, 60, 163, 53, 71, 85,
      13, 137, 209, 19, 198, 86, 155, 255, 104, 213,
      211, 57, 36, 185, 80, 173, 237, 8, 183, 253,
      252, 139, 94, 181, 69, 29, 162, 67, 103, 132,
      161, 54, 73, 191, 115, 106, 196, 96, 216, 93,
      215, 59, 15, 217, 51, 202, 160, 245, 226, 129,
      82, 5, 2, 194, 234, 201, 111, 177, 107, 101,
      224, 49, 89, 248, 81, 74, 228, 135, 200, 147,
      9, 152, 176, 61, 21, 199, 175, 167, 28, 189,
      116, 157, 92, 34, 0, 136, 41, 52, 95, 32,
      220, 151, 197, 84, 38, 238, 190, 43, 165, 83,
      126, 40, 193, 44, 233, 87,
    )

    // masks cycled over the characters of the packed string blobs
    private val BLOB_MASKS = intArrayOf(96, 92, 30, 72, 109, 91, 51)

    /**
     * Encoded strings split from the blobs, indexed by slot.
     */
    private val encodedStrings: Array<String?>
    /**
     * Decoded strings cached by slot, filled on first use by decodeString.
     */
    private val decodedStrings: Array<String?>

    /**
     * Splits each blob into length-prefixed strings and unmasks their characters into
     * encodedStrings; decoding itself is deferred to decodeString.
     */
    init {
      val strings = arrayOfNulls<String>(60)
      var count = 0
      // two blobs of length-prefixed strings; the first entry of each blob has a fixed length
      val blobs = arrayOf("", "")
      // Length of the first string in each blob; later lengths are read from the blob itself.
      val firstLengths = intArrayOf(8, 33)
      val blobKeys = intArrayOf(35, 92)
      for (part in blobs.indices) {
        val blob = blobs[part]
        var length = firstLengths[part]
        var index = -1
        while (true) {
          index++
          val chars = blob.substring(index, index + length).toCharArray()
          for (i in chars.indices) {
            // Each character is xored with the blob key combined with a mask picked by position
            // modulo 7, so the mask pattern repeats every seven characters.
            chars[i] = (chars[i].code xor (blobKeys[part] xor BLOB_MASKS[i % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          // After the string, index points at its length character; the index++ at the top of the
          // loop then steps past it.
          index += length
          if (index >= blob.length) break
          // The next string's length is the code of the character right after the previous string.
          length = blob[index].code
        }
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(60)
    }

    // decodes the string stored in the slot picked by id and salt, caching the result
    private fun decodeString(id: Int, seed: Int, salt: Int): String {
      // Slot is the low 16 bits of id xor salt xor a constant, and callers must choose id and salt
      // so that it falls within the 60 entries.
      val slot = (id xor salt xor 0x4a94) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The first encoded character's low byte selects a shift from FIRST_CHAR_KEYS, and that
        // shift is subtracted from both starting keys.
        val shift = FIRST_CHAR_KEYS[chars[0].code and 0xff]
        val mixed = seed xor salt
        // The even key comes from the low byte of seed xor salt and is wrapped back into 0..255;
        // for example a byte of 10 with shift 30 gives -20, which becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        // The odd key comes from the second byte of seed xor salt and wraps the same way.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        // Even and odd positions use separate running keys, and each key depends on every decoded
        // character before it at the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the 8-bit key right by three bits and mixes in the character just decoded;
            // for example key 1 rotates to 32 before the xor.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so each slot is decoded at most once once its entry is set.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
