// Stand-in for native QUIC (the maker's JNA bindings of quiche): no native library is here, so a connection cannot be
// made; the helpers that only convert values do so.
package com.intellij.platform.split.connection.network.quic

import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration

/** A socket address laid out for quiche. */
class QuicheSockAddr(address: InetSocketAddress) {
  private val bytes = address.address.address + byteArrayOf((address.port shr 8).toByte(), address.port.toByte())
  val quicheSockAddr: Pointer = Memory(bytes.size.toLong()).apply { write(0, bytes, 0, bytes.size) }
  val nativeSize: NativeSize = NativeSize(bytes.size.toLong())
  fun size(): Int = bytes.size
}

val InetSocketAddress.quicheSockAddr: QuicheSockAddr get() = QuicheSockAddr(this)

class QuicheConfig {
  // A single byte, not a config made by quiche_config_new as in quiche's C API; the two setters
  // below only record their values.
  val pointer: Pointer = Memory(1)
  var idleTimeout: Duration = Duration.ZERO
    private set
  var protocols: List<String> = emptyList()
    private set

  fun setCommonSensibleOptions(idleTimeout: Duration) { this.idleTimeout = idleTimeout }
  fun setSupportedProtocols(protocols: Array<String>) { this.protocols = protocols.toList() }
}

interface QuicheLibrary {
  fun quiche_connect(serverName: String, scid: ByteArray, scidLength: NativeSize, local: Pointer, localLength: NativeSize,
                     peer: Pointer, peerLength: NativeSize, config: Pointer): PointerByReference
  fun quiche_conn_timeout_as_millis(connection: PointerByReference): Long
  fun quiche_conn_timeout_as_nanos(connection: PointerByReference): Long
  fun quiche_conn_recv(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_recv_info): NativeSize
  fun quiche_conn_on_timeout(connection: PointerByReference)
  fun quiche_conn_is_established(connection: PointerByReference): Byte
  fun quiche_conn_is_in_early_data(connection: PointerByReference): Byte
  fun quiche_conn_is_closed(connection: PointerByReference): Byte
  fun quiche_conn_readable(connection: PointerByReference): Pointer
  fun quiche_stream_iter_next(iterator: Pointer, streamId: LongByReference): Byte
  fun quiche_stream_iter_free(iterator: Pointer)
  fun quiche_conn_stream_recv(connection: PointerByReference, streamId: Long, buffer: ByteBuffer, length: NativeSize, fin: ByteBuffer): NativeSize
  fun quiche_conn_stream_send(connection: PointerByReference, streamId: Long, buffer: ByteArray, length: NativeSize, fin: Byte): NativeSize
  fun quiche_conn_send(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_send_info): NativeSize
  fun quiche_conn_close(connection: PointerByReference, app: Byte, error: Long, reason: Pointer?, reasonLength: NativeSize): Int
  fun quiche_conn_free(connection: PointerByReference)
}

object Quiche {
  /** The native library; it is not shipped, so asking for it fails. */
  val library: QuicheLibrary get() = throw UnsatisfiedLinkError("native quiche is not part of this program")
}

object QuicheCommon {
  private const val QUICHE_ERR_DONE = -1L

  fun toNativeSize(value: Int): NativeSize = NativeSize(value.toLong())
  fun toBoolean(value: Byte): Boolean = value.toInt() != 0
  fun toByte(value: Boolean): Byte = if (value) 1 else 0
  fun isQuicheErrDone(result: Long): Boolean = result == QUICHE_ERR_DONE
  fun getQuicheErrorName(code: Int): String = "QUICHE_ERR($code)"

  /** Fails on a negative result other than "done". */
  fun assertQuicheError(operation: String, result: Long) {
    if (result < 0 && result != QUICHE_ERR_DONE) throw java.io.IOException("$operation failed: ${getQuicheErrorName(result.toInt())}")
  }
}
