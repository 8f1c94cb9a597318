/*
 * Exposes DatabaseSettings.dateTimePatternEnabled as a mutable property reference, so UI bindings
 * can read and toggle the flag.
 */
package com.intellij.database.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DateTimePatternEnabledProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, DatabaseSettings::class.java, "dateTimePatternEnabled", "getDateTimePatternEnabled()Z", 0) {
  override fun get(): Any? {
    return (receiver as DatabaseSettings).dateTimePatternEnabled
  }

  /**
   * Null is rejected by the !! assertion, which throws instead of storing anything.
   */
  override fun set(value: Any?) {
    (receiver as DatabaseSettings).dateTimePatternEnabled = (value as Boolean?)!!
  }
}
