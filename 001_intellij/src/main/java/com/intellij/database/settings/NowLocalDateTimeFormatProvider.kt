/*
 * Supplies the current local date-time, read from the system clock anew on each call.
 */
package com.intellij.database.settings

import java.time.LocalDateTime
import java.time.temporal.TemporalAccessor

internal class NowLocalDateTimeFormatProvider : Function0<TemporalAccessor> {
  override fun invoke(): TemporalAccessor {
    return LocalDateTime.now()
  }
}
