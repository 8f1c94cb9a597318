/*
 * Supplies the zoned date-time preview value by delegating each call to views.newZonedDateTime().
 */
package com.intellij.database.settings

import java.time.temporal.TemporalAccessor

internal class NewZonedDateTimeProvider(private val views: DatabaseSettingsDataViews) : Function0<TemporalAccessor> {
  override fun invoke(): TemporalAccessor {
    return views.newZonedDateTime()
  }
}
