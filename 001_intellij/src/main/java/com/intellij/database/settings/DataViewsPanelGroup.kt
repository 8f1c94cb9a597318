/*
 * Fills a settings panel with rows bound to DatabaseSettings, in a fixed top-to-bottom order: a
 * platform-dependent appearance section, several rows, time zone controls, a number formats group
 * and a date/time formats group. In the number group, the decimal, grouping checkbox and grouping
 * separator cells are kept in locals so the custom pattern controls can use them once all rows
 * exist.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.openapi.ui.validation.validationErrorIf
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.textValidation
import com.intellij.util.PlatformUtils

/** Builds the contents of the data views settings group. */
internal class DataViewsPanelGroup(
  private val views: DatabaseSettingsDataViews,
  private val settings: DatabaseSettings,
) : Function1<Panel, Unit> {
  override fun invoke(panel: Panel) {
    // Only DataGrip builds appearance controls and stores them on views; elsewhere a single row
    // from unsupportedAppearanceRow is shown instead.
    if (PlatformUtils.isDataGrip()) {
      val appearanceSettings = DataGridAppearanceSettings.getSettings()
      views.appearanceComponents = produceAppearanceSettings(panel, appearanceSettings, appearanceAction(views))
    }
    else {
      panel.row {
        unsupportedAppearanceRow()
      }
    }

    // PARENT_GRID places this row's cells in the parent panel's grid columns instead of a grid of
    // its own.
    panel.row { parentGridContents(settings) }.layout(RowLayout.PARENT_GRID)
    panel.buttonsGroup { buttonGroupContents(settings) }
    panel.row { row5Contents(settings) }
    panel.row { row6Contents(settings) }
    panel.row { row7Contents(settings) }
    panel.row { row8Contents(settings) }
    views.appendTimeZoneFormatControls(panel, settings)

    panel.group(DatabaseBundle.message("settings.number.formats")) {
      // Each cell is lateinit because it is assigned inside a later row lambda; reading one before
      // its row has run throws.
      lateinit var decimalSeparatorField: Cell<*>
      lateinit var useGroupingCheckBox: Cell<JBCheckBox>
      lateinit var groupSeparatorField: Cell<JBTextField>

      row {
        numberFormatNoteRow()
      }
      row {
        decimalSeparatorField = decimalSeparatorRow(settings)
      }
      row {
        useGroupingCheckBox = checkBox(DatabaseBundle.message("settings.number.grouping.separator"))
          .bindSelected(useGroupingProperty(settings))
      }
      row {
        // Editable only while the checkbox above is selected; validation fails when the text is
        // longer than one character, so empty or single-character values pass.
        groupSeparatorField = textField()
          .bindText(settings::numberGroupingSeparator)
          .textValidation(validationErrorIf<String>(DatabaseBundle.message("settings.number.grouping.separator.validation")) {
            it.length > 1
          })
          .enabledIf(useGroupingCheckBox.selected)
      }
      row {
        label(DatabaseBundle.message("settings.number.infinity"))
        textField().bindText(settings::infinity)
      }
      row {
        label(DatabaseBundle.message("settings.number.nan"))
        textField().bindText(settings::nan)
      }
      with(views) {
        // Called after all three rows above, so every lateinit cell is already set; the example
        // value 123456789.123456 is supplied lazily through a lambda.
        appendNumberFormatControls(
          key = "number.format.use.custom.pattern",
          isConfigured = settings::numberPatternEnabled,
          getter = settings::numberPattern,
          decimalSeparatorCell = decimalSeparatorField,
          useGroupingCell = useGroupingCheckBox,
          groupingSeparatorCell = groupSeparatorField,
          exampleProvider = { 123456789.123456 },
        )
      }
    }

    panel.group(DatabaseBundle.message("settings.date.time.formats")) {
      dateTimeFormatsContents(views, settings)
    }
  }
}
