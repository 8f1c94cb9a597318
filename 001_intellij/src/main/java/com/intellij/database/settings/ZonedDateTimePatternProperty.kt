/*
 * Exposes DatabaseSettings.zonedDateTimePattern as a mutable property reference, letting the zoned
 * date-time format control read and store the pattern.
 */
package com.intellij.database.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ZonedDateTimePatternProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, DatabaseSettings::class.java, "zonedDateTimePattern", "getZonedDateTimePattern()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    return (receiver as DatabaseSettings).zonedDateTimePattern
  }

  /**
   * Null is passed through and stored as is.
   */
  override fun set(value: Any?) {
    (receiver as DatabaseSettings).zonedDateTimePattern = value as String?
  }
}
