/*
 * Exposes DatabaseSettings.dateTimePattern as a mutable property reference, letting the date-time
 * format control read and store the pattern.
 */
package com.intellij.database.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DateTimePatternProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, DatabaseSettings::class.java, "dateTimePattern", "getDateTimePattern()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    return (receiver as DatabaseSettings).dateTimePattern
  }

  /**
   * Null is passed through and stored as is.
   */
  override fun set(value: Any?) {
    (receiver as DatabaseSettings).dateTimePattern = value as String?
  }
}
