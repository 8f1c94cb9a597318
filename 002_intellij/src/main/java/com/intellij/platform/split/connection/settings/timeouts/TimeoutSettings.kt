/*
 * Keeps three process-wide timeouts of the split-mode connection, each starting at its default.
 * Readers take the TimeoutSetting from a getter and read its value. The setters overwrite that
 * value with no range check, so a zero or negative duration is stored as given.
 */
package com.intellij.platform.split.connection.settings.timeouts

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/** One timeout of the split-mode connection: its name, default and current value. */
class TimeoutSetting(val name: String, val defaultValue: Duration) {
  /**
   * Volatile, so a value written by one thread is seen at once by every thread that reads it.
   */
  @Volatile var value: Duration = defaultValue
    internal set
}

/** The timeouts of the split-mode connection. */
object TimeoutSettings {
  private val connectionIdleTimeout = TimeoutSetting("Connection idle timeout", 30.seconds)
  private val pingsInterval = TimeoutSetting("Pings interval", 1.seconds)
  private val transportLifetimeTerminationDelay = TimeoutSetting("Transport termination delay", 500.milliseconds)

  fun connectionIdleTimeoutSetting(): TimeoutSetting = connectionIdleTimeout
  fun pingsIntervalSetting(): TimeoutSetting = pingsInterval
  fun transportLifetimeTerminationDelaySetting(): TimeoutSetting = transportLifetimeTerminationDelay

  fun setConnectionIdleTimeout(value: Duration) { connectionIdleTimeout.value = value }
  fun setPingsInterval(value: Duration) { pingsInterval.value = value }
  fun setTransportLifetimeTerminationDelay(value: Duration) { transportLifetimeTerminationDelay.value = value }
}
