/*
 * Exposes DatabaseSettings.zonedTimePattern as a mutable property reference, letting the zoned
 * time format control read and store the pattern.
 */
package com.intellij.database.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ZonedTimePatternProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, DatabaseSettings::class.java, "zonedTimePattern", "getZonedTimePattern()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    return (receiver as DatabaseSettings).zonedTimePattern
  }

  /**
   * Null is passed through and stored as is.
   */
  override fun set(value: Any?) {
    (receiver as DatabaseSettings).zonedTimePattern = value as String?
  }
}
