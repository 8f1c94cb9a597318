/*
 * Exposes the refreshZonedDateTimePreview callback of DatabaseSettingsDataViews as a mutable
 * property reference, so the zoned date-time control can read or replace it.
 */
package com.intellij.database.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RefreshZonedDateTimePreviewProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, DatabaseSettingsDataViews::class.java, "refreshZonedDateTimePreview", "getRefreshZonedDateTimePreview()Lkotlin/jvm/functions/Function0;", 0) {
  override fun get(): Any? {
    return (receiver as DatabaseSettingsDataViews).refreshZonedDateTimePreview
  }

  /**
   * A value that is neither null nor a function throws on the cast.
   */
  override fun set(value: Any?) {
    (receiver as DatabaseSettingsDataViews).refreshZonedDateTimePreview = value as Function0<Unit>?
  }
}
