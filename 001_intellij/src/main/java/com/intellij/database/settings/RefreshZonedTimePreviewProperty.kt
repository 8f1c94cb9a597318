/*
 * Exposes the refreshZonedTimePreview callback of DatabaseSettingsDataViews as a mutable property
 * reference, so the zoned time control can read or replace it.
 */
package com.intellij.database.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RefreshZonedTimePreviewProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, DatabaseSettingsDataViews::class.java, "refreshZonedTimePreview", "getRefreshZonedTimePreview()Lkotlin/jvm/functions/Function0;", 0) {
  override fun get(): Any? {
    return (receiver as DatabaseSettingsDataViews).refreshZonedTimePreview
  }

  /**
   * A value that is neither null nor a function throws on the cast.
   */
  override fun set(value: Any?) {
    (receiver as DatabaseSettingsDataViews).refreshZonedTimePreview = value as Function0<Unit>?
  }
}
