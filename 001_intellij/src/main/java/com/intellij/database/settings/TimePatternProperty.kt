/*
 * Exposes DatabaseSettings.timePattern as a mutable property reference, letting the time format
 * control read and store the pattern.
 */
package com.intellij.database.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class TimePatternProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, DatabaseSettings::class.java, "timePattern", "getTimePattern()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    return (receiver as DatabaseSettings).timePattern
  }

  /**
   * Null is passed through and stored as is.
   */
  override fun set(value: Any?) {
    (receiver as DatabaseSettings).timePattern = value as String?
  }
}
