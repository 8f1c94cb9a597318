/*
 * Builds the data-view controls of the settings page and keeps the preview labels next to them
 * current. Each format row binds a checkbox and a pattern field to a settings property, then
 * redraws its label on edits. A failed format shows the invalid-pattern message instead of
 * throwing. The zoned date/time previews can also be redrawn from outside, through refresh lambdas
 * kept on DatabaseSettingsDataViews; a zone edit and appearanceAction both do so. onChange turns
 * any document edit of a text component into one callback.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.selected
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.OffsetTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
import kotlin.jvm.internal.Ref
import kotlin.reflect.KMutableProperty0

/** The data-views part of the database settings page: the custom number and date/time formats with their previews. */
class DatabaseSettingsDataViews {
  var appearanceComponents: List<Cell<*>>? = null
  /**
   * Holds the redraw lambda that a date/time row stores through its refresh property;
   * refreshZonedPreviews skips whichever is still null.
   */
  var refreshZonedTimePreview: (() -> Unit)? = null
  var refreshZonedDateTimePreview: (() -> Unit)? = null

  /** The zone in which the zoned previews are shown. */
  private var previewZone: ZoneId = ZoneId.systemDefault()

  /**
   * A new sample on each call, so a redraw shows the current moment in the current preview zone.
   * An OffsetTime has an offset but no zone id, so a pattern with VV fails on it and shows the
   * invalid-pattern message.
   */
  fun newZonedTime(): TemporalAccessor = OffsetTime.now(previewZone)

  fun newZonedDateTime(): TemporalAccessor = ZonedDateTime.now(previewZone)

  fun refreshZonedPreviews() {
    refreshZonedTimePreview?.invoke()
    refreshZonedDateTimePreview?.invoke()
  }

  /** The zone of the zoned previews; a zone the JDK does not know leaves them as they are. */
  fun appendTimeZoneFormatControls(panel: Panel, settings: DatabaseSettings) {
    panel.row(DatabaseBundle.message("settings.time.zone.preview")) {
      val field = textField().component
      // The text is set before the listener is attached, so this first assignment triggers no
      // redraw.
      field.text = previewZone.id
      // Every keystroke is tried as a zone. Partial text such as "Europe/Par" throws and is
      // ignored, so the previews keep the last zone that parsed. The zone lives only on this
      // object and is not written to the settings.
      field.onChange { runCatching { ZoneId.of(field.text) }.onSuccess { previewZone = it; refreshZonedPreviews() } }
    }
  }

  /** A custom pattern for numbers, shown on [exampleProvider]'s number with the separators the page holds. */
  fun Panel.appendNumberFormatControls(
    key: String,
    isConfigured: KMutableProperty0<Boolean>,
    getter: KMutableProperty0<String?>,
    decimalSeparatorCell: Cell<*>,
    useGroupingCell: Cell<JBCheckBox>,
    groupingSeparatorCell: Cell<JBTextField>,
    exampleProvider: () -> Number,
  ) {
    row {
      val enabled = checkBox(DatabaseBundle.message(key)).bindSelected(isConfigured)
      // A null pattern shows as empty text, and saving writes the field's text back, so an emptied
      // field stores "" rather than null.
      val pattern = textField().bindText({ getter.get() ?: "" }, { getter.set(it) }).enabledIf(enabled.selected)
      val preview = label("")
      fun update() {
        preview.component.text = runCatching {
          val symbols = DecimalFormatSymbols.getInstance()
          (decimalSeparatorCell.component as JTextComponent).text.singleOrNull()?.let { symbols.decimalSeparator = it }
          groupingSeparatorCell.component.text.singleOrNull()?.let { symbols.groupingSeparator = it }
          // With the box unchecked, "#,##0.######" applies. With separators "," and "." and
          // grouping on, 1234567.891 previews as "1.234.567,891". An invalid custom pattern throws
          // here and yields the invalid-pattern message.
          val format = if (enabled.component.isSelected) DecimalFormat(pattern.component.text, symbols) else DecimalFormat("#,##0.######", symbols)
          // This overrides the pattern's own grouping: with grouping off, the example above prints
          // "1234567,891".
          format.isGroupingUsed = useGroupingCell.component.isSelected
          format.format(exampleProvider())
        }.getOrElse { DatabaseBundle.message("settings.format.invalid.pattern") }
      }
      // The cast runs while the row is built, outside runCatching, so the decimal separator cell
      // must wrap a text component.
      listOf(pattern.component, groupingSeparatorCell.component, decimalSeparatorCell.component as JTextComponent).forEach { it.onChange(::update) }
      // Toggling a checkbox fires no document event, so the two checkboxes need item listeners.
      listOf(enabled.component, useGroupingCell.component).forEach { it.addItemListener { update() } }
      update()
    }
  }

  /** A custom date/time pattern with a preview on [sample]; with [refresh], the page can redraw the preview later. */
  fun Panel.appendDateTimeFormatControls(
    key: String,
    enabled: KMutableProperty0<Any?>,
    pattern: KMutableProperty0<Any?>,
    refresh: KMutableProperty0<Any?>?,
    sample: () -> TemporalAccessor,
  ) {
    row {
      // The enabled property must hold a non-null Boolean; anything else makes this cast throw
      // when the binding reads it.
      val check = checkBox(DatabaseBundle.message(key)).bindSelected({ enabled.get() as Boolean }, { enabled.set(it) })
      val field = textField().bindText({ pattern.get() as String? ?: "" }, { pattern.set(it) }).enabledIf(check.selected)
      val preview = label("")
      // ofPattern throws on bad pattern syntax, and format throws when the sample lacks a field
      // the pattern needs. For example, "yyyy" on an OffsetTime sample fails. Both cases show the
      // invalid-pattern message.
      val update = {
        preview.component.text = runCatching { DateTimeFormatter.ofPattern(field.component.text).format(sample()) }
          .getOrElse { DatabaseBundle.message("settings.format.invalid.pattern") }
      }
      field.component.onChange(update)
      // The stored lambda calls sample() again when invoked, so refreshZonedPreviews redraws with
      // the new preview zone.
      refresh?.set(update)
      update()
    }
  }
}

/** The grid's appearance settings, shown on this page in DataGrip only. */
@Service
class DataGridAppearanceSettings {
  var isStripedTable: Boolean = false

  companion object {
    @JvmStatic
    fun getSettings(): DataGridAppearanceSettings = service()
  }
}

internal fun produceAppearanceSettings(panel: Panel, settings: DataGridAppearanceSettings, onChange: () -> Unit): List<Cell<*>> {
  lateinit var striped: Cell<JBCheckBox>
  // The row block runs at once, which assigns striped before the return reads it.
  panel.row {
    striped = checkBox(DatabaseBundle.message("settings.appearance.striped.table")).bindSelected(settings::isStripedTable)
    striped.component.addItemListener { onChange() }
  }
  return listOf(striped)
}

internal fun appearanceAction(views: DatabaseSettingsDataViews): () -> Unit = { views.refreshZonedPreviews() }

/** Outside DataGrip the grid's appearance has a page of its own: a link leads there. */
internal fun Row.unsupportedAppearanceRow() {
  link(DatabaseBundle.message("settings.appearance.link"), OpenDataViewsSettingsAction())
}

// The rows of the groups below are not in the repository: the groups show what the repository holds for them.
internal fun limitationsPanel(settings: DatabaseSettings, dataViews: DatabaseSettingsDataViews): Panel.() -> Unit = {}
internal fun sortingPanel(settings: DatabaseSettings): Panel.() -> Unit = {}
internal fun modificationPanel(settings: DatabaseSettings): Panel.() -> Unit = {}
internal fun Row.parentGridContents(settings: DatabaseSettings) {}
internal fun Panel.buttonGroupContents(settings: DatabaseSettings) {}

internal fun presentationPanel(dataViews: DatabaseSettingsDataViews, settings: DatabaseSettings): Panel.() -> Unit =
  DataViewsPanelGroup(dataViews, settings)

internal fun Row.row5Contents(settings: DatabaseSettings) = EnablePagingInInEditorResultsByDefaultRow(settings)(this)
internal fun Row.row6Contents(settings: DatabaseSettings) = EnableLocalFilterByDefaultRow(settings)(this)
internal fun Row.row7Contents(settings: DatabaseSettings) = EnableImmediateCompletionInGridCellsRow(settings)(this)
internal fun Row.row8Contents(settings: DatabaseSettings) = GridFloatingToolbarRow(settings)(this)
internal fun Row.numberFormatNoteRow() = NumberFormatPatternsRow(this)
internal fun useGroupingProperty(settings: DatabaseSettings): KMutableProperty0<Boolean> = settings.numberGroupingEnabledReference()
internal fun Panel.dateTimeFormatsContents(views: DatabaseSettingsDataViews, settings: DatabaseSettings) =
  DateTimeFormatSettingsGroup(views, settings)(this)

internal fun Row.decimalSeparatorRow(settings: DatabaseSettings): Cell<JBTextField> {
  // DecimalSeparatorRow fills this reference with the separator cell it creates, so it must set
  // the reference during the call for the return to hand back a cell.
  val field = Ref.ObjectRef<Cell<JBTextField>>()
  DecimalSeparatorRow(field, settings)(this)
  return field.element
}

/**
 * Replacing the whole text with setText fires a removal and then an insertion, so the action runs
 * twice. The first run sees empty text, which the zone field simply ignores.
 */
private fun JTextComponent.onChange(action: () -> Unit) = document.addDocumentListener(object : DocumentListener {
  override fun insertUpdate(e: DocumentEvent) = action()
  override fun removeUpdate(e: DocumentEvent) = action()
  override fun changedUpdate(e: DocumentEvent) = action()
})
