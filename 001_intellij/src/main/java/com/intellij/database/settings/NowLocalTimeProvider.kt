/*
 * Supplies the current local time, read from the system clock anew on each call.
 */
package com.intellij.database.settings

import java.time.LocalTime
import java.time.temporal.TemporalAccessor

internal class NowLocalTimeProvider : Function0<TemporalAccessor> {
  override fun invoke(): TemporalAccessor {
    return LocalTime.now()
  }
}
