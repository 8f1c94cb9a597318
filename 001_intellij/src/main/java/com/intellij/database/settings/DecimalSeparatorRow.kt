/*
 * Builds the labelled decimal separator row, binding a text field to the setting and flagging any
 * text that is not a single character. The created cell is written into the shared reference, so
 * whoever holds that reference can reach the field once the row is built.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.openapi.ui.validation.validationErrorIf
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.textValidation
import kotlin.jvm.internal.Ref

/**
 * Decimal separator field; anything but a single character is reported as invalid
 */
internal class DecimalSeparatorRow(private val decimalSeparatorField: Ref.ObjectRef<Cell<JBTextField>>, private val settings: DatabaseSettings) :
  (Row) -> Unit {
  override fun invoke(row: Row) {
    row.label(DatabaseBundle.message("settings.number.decimal.separator"))
    // Storing the cell in the reference is how outside code gets the field. Input such as "" or
    // ",," makes the length check return true, so the validation error shows.
    decimalSeparatorField.element = row.textField()
      .bindText(settings.decimalSeparatorReference())
      .textValidation(validationErrorIf(DatabaseBundle.message("settings.number.decimal.separator.validation"), DecimalSeparatorLengthCheck))
  }
}
