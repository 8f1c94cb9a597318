package com.intellij.platform.split.connection.network.turn

import java.time.Duration
import java.time.Instant

/**
 * The client side of a TURN allocation (RFC 5766): the allocation lasts for the lifetime the server last reported,
 * counted from when it reported it.
 */
class TurnClient {
  /**
   * The lifetime is zero, and the expiry the epoch, until the first response.
   */
  @Volatile var allocationLifetime: Duration = Duration.ZERO
    private set
  @Volatile var allocationExpiresAt: Instant = Instant.EPOCH
    private set

  /** Takes over the lifetime, in seconds, that the server's last allocate or refresh response gave. */
  fun updateAllocationLifetime(seconds: Int) {
    allocationLifetime = Duration.ofSeconds(seconds.toLong())
    // Counted from when the response is handled here. The two volatile writes are separate, so a
    // reader may see the new lifetime with the old expiry.
    allocationExpiresAt = Instant.now().plus(allocationLifetime)
  }
}

/** A datagram socket whose packets go through a TURN relay. */
internal class TurnDatagramSocketWrapper(val turnClient: TurnClient)
