/*
 * Fills a panel with a documentation link row and then five format controls: date-time, zoned
 * date-time, time, zoned time and date. Each control pairs an enabled flag and a pattern string
 * from DatabaseSettings with a supplier of the value shown in its preview. The local controls
 * sample the system clock through the Now providers, while the zoned ones get their values from
 * views.
 */
package com.intellij.database.settings

import com.intellij.ui.dsl.builder.Panel

// Builds the custom date/time format controls and refreshes the zoned previews afterwards.
internal class DateTimeFormatSettingsGroup(private val views: DatabaseSettingsDataViews, private val settings: DatabaseSettings) : Function1<Panel, Unit> {
  override fun invoke(panel: Panel) {
    panel.row(null, DateFormatLinkRow())
    with(views) {
    panel.appendDateTimeFormatControls("time.format.use.custom.datetime", DateTimePatternEnabledProperty(settings),
    DateTimePatternProperty(settings), null, NowLocalDateTimeFormatProvider())
    // Only the zoned controls pass a reference to a refresh callback property on views; the local
    // controls pass null in that slot.
    panel.appendDateTimeFormatControls("time.format.use.custom.zoned.datetime", ZonedDateTimePatternEnabledProperty(settings),
    ZonedDateTimePatternProperty(settings),
    RefreshZonedDateTimePreviewProperty(views), NewZonedDateTimeProvider(views))
    panel.appendDateTimeFormatControls("time.format.use.custom.time", TimePatternEnabledProperty(settings),
    TimePatternProperty(settings), null, NowLocalTimeProvider())
    panel.appendDateTimeFormatControls("time.format.use.custom.zoned.time", ZonedTimePatternEnabledProperty(settings),
    ZonedTimePatternProperty(settings),
    RefreshZonedTimePreviewProperty(views), NewZonedTimeProvider(views))
    panel.appendDateTimeFormatControls("time.format.use.custom.date", DatePatternEnabledProperty(settings),
    DatePatternProperty(settings), null, NowLocalDateProvider())
    }
    // Runs only once all five controls have been appended, so both zoned previews are refreshed
    // against the finished group.
    views.refreshZonedPreviews()
  }
}
