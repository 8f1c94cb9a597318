/*
 * Keeps the project's guest count in an atomic integer, so concurrent connects and disconnects
 * lose no update; a disconnect at zero leaves zero.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.openapi.components.Service
import java.util.concurrent.atomic.AtomicInteger

/** Counts the guests of the project's session. */
@Service(Service.Level.PROJECT)
class CwmSessionStatisticsManager {
  private val guests = AtomicInteger()

  fun guestConnected() { guests.incrementAndGet() }

  fun guestDisconnected() { guests.updateAndGet { if (it > 0) it - 1 else 0 } }

  fun getCurrentGuestsCount(): Int = guests.get()
}
