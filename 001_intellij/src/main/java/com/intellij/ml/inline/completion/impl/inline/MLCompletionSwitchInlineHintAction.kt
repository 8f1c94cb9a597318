/*
 * A checkbox action that shows and toggles whether the ML completion inline hint is rendered. It
 * reads and writes the shouldRender flag in the application-level ML completion settings state.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.CheckboxAction

class MLCompletionSwitchInlineHintAction
    : CheckboxAction(MessageBundle.message("ml.completion.tooltip.action.inline.hint"), null, null) {

    // The action's update runs on the UI thread.
    override fun getActionUpdateThread() = ActionUpdateThread.EDT

    override fun isSelected(e: AnActionEvent): Boolean =
        MLCompletionSettings.getInstance().state.inlineHintState.shouldRender

    // Writes straight into the settings state, so the change applies to every later read of the
    // flag.
    override fun setSelected(e: AnActionEvent, state: Boolean) {
        MLCompletionSettings.getInstance().state.inlineHintState.shouldRender = state
    }
}
