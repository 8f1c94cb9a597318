/*
 * Exposes DatabaseSettings.datePattern as a mutable property reference, letting the date format
 * control read and store the pattern.
 */
package com.intellij.database.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DatePatternProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, DatabaseSettings::class.java, "datePattern", "getDatePattern()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    return (receiver as DatabaseSettings).datePattern
  }

  /**
   * Null is passed through and stored as is.
   */
  override fun set(value: Any?) {
    (receiver as DatabaseSettings).datePattern = value as String?
  }
}
