// Stand-in for the platform's list popup step: a title and values; a value's text is its toString() unless overridden.
package com.intellij.openapi.ui.popup.util

import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.openapi.ui.popup.PopupStep
import javax.swing.Icon

open class BaseListPopupStep<T>(override val title: String?, override val values: List<T>) : ListPopupStep<T> {
  private var finalRunnable: Runnable? = null

  override var defaultOptionIndex: Int = 0

  override fun getTextFor(value: T): String = value.toString()

  override fun getIconFor(value: T): Icon? = null

  override fun onChosen(selectedValue: T, finalChoice: Boolean): PopupStep<*>? = PopupStep.FINAL_CHOICE

  override fun getFinalRunnable(): Runnable? = finalRunnable

  /** Ends the popup with [runnable] to run once it closed. */
  fun doFinalStep(runnable: Runnable): PopupStep<*>? {
    finalRunnable = runnable
    return PopupStep.FINAL_CHOICE
  }
}
