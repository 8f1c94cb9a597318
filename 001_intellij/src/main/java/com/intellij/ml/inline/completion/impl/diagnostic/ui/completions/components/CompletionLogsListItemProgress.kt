/*
 * Adds an icon to a UI DSL row that reflects a completion's state: a spinning animation while in
 * progress, an error icon on failure and a green checkmark on success.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components

import com.intellij.icons.AllIcons
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.MLCompletionLogItem
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.AnimatedIcon

internal fun Row.progress(state: MLCompletionLogItem.State): Cell<*> {
  return when (state) {
    MLCompletionLogItem.State.IN_PROGRESS -> icon(AnimatedIcon.Default.INSTANCE)
    MLCompletionLogItem.State.FAILED -> icon(AllIcons.General.Error)
    MLCompletionLogItem.State.SUCCEEDED -> icon(AllIcons.General.GreenCheckmark)
  }
}
