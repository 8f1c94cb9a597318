/*
 * Supplies the current local date, read from the system clock anew on each call.
 */
package com.intellij.database.settings

import java.time.LocalDate
import java.time.temporal.TemporalAccessor

internal class NowLocalDateProvider : Function0<TemporalAccessor> {
  override fun invoke(): TemporalAccessor {
    return LocalDate.now()
  }
}
