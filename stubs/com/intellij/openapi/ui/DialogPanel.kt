// Stand-in for the platform's dialog panel (the center panel of a DialogWrapper) and for the answer a dialog gets
// without a display.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JPanel

/** A panel whose bound values are written back by [apply] (called when a dialog is confirmed), shown again by [reset]. */
open class DialogPanel : JPanel(BorderLayout()) {
  fun withMinimumWidth(width: Int): DialogPanel = apply { minimumSize = java.awt.Dimension(width, minimumSize.height) }

  val applyCallbacks: MutableList<() -> Unit> = mutableListOf()
  val resetCallbacks: MutableList<() -> Unit> = mutableListOf()
  val isModifiedCallbacks: MutableList<() -> Boolean> = mutableListOf()
  val validators: MutableList<() -> String?> = mutableListOf()

  /** Whether a component shows another value than its bound setting holds. */
  fun isModified(): Boolean = isModifiedCallbacks.any { it() }

  /** Shows the bound settings' values in the components again. */
  fun reset() = resetCallbacks.forEach { it() }

  /** The messages of the fields whose values are not valid. */
  fun validateAll(): List<String> = validators.mapNotNull { it() }

  /** Writes the values back, unless a field is not valid (then its message is printed and nothing is written). */
  fun apply() {
    // The platform's apply writes back without checking; here an invalid field stops it.
    val errors = validateAll()
    if (errors.isNotEmpty()) return println("Not valid: " + errors.joinToString())
    applyCallbacks.forEach { it() }
  }
}

/** The answer a dialog gets without a display. */
enum class TestDialog { DEFAULT, OK, CANCEL, NO }

object TestDialogManager {
  @Volatile
  var testDialog: TestDialog = TestDialog.DEFAULT
    private set

  /** Sets the answer and returns the one before. */
  @JvmStatic
  fun setTestDialog(dialog: TestDialog): TestDialog = testDialog.also { testDialog = dialog }
}
