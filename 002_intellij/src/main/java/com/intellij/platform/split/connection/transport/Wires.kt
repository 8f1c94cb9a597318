package com.intellij.platform.split.connection.transport

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration

/** The state of the protocol's wire to the other side. */
enum class WireConnectionState { INITIAL, CONNECTING, CONNECTED, DISCONNECTED }

/** Holds an artificial delay that a delaying proxy adds to each message (for trying slow connections). */
class DelayController {
  @Volatile var delay: Duration = Duration.ZERO
    private set

  fun setDelay(delay: Duration) { this.delay = delay }
}

class DelayProxy {
  private val controller = DelayController()
  /**
   * A proxy keeps one controller for its whole life, so a delay set through it holds for every
   * user of the proxy.
   */
  fun delayController(): DelayController = controller
}

/** The protocol over a wire: its state, whether it is connected, the bytes it moved, and the delaying proxy if any. */
class WireProtocol(private val delayProxy: DelayProxy? = null) {
  /**
   * Exposed only as a view through connectionState, so the state changes only through
   * setConnectionState.
   */
  private val state = Property(WireConnectionState.INITIAL)
  val connected: IProperty<Boolean> = Property(false)
  val sentBytes = AtomicLong()
  val receivedBytes = AtomicLong()

  fun connectionState(): IPropertyView<WireConnectionState> = state

  fun setConnectionState(newState: WireConnectionState) {
    // The state is set first, so its listeners still see the old connected value.
    state.set(newState)
    // Connected follows the state: it is true only for CONNECTED and false for every other state.
    connected.set(newState == WireConnectionState.CONNECTED)
  }

  fun delayProxy(): DelayProxy? = delayProxy
}

class WireConnection(private val protocol: WireProtocol) {
  fun protocol(): WireProtocol = protocol
}

/** The wire of one client. */
class Wire(val clientId: ClientId, private val connection: WireConnection) {
  fun connection(): WireConnection = connection
}
