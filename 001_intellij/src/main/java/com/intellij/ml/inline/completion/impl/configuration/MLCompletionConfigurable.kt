/*
 * Builds the switchable part of the ML completion settings page as three checkboxes: trigger on
 * typing, use of the highlighter, and the inline hint. Each checkbox is bound through a getter and
 * setter pair to a field of the settings state. triggerOnTypings is the flag that
 * DefaultMLCompletionInlineCompletionProvider.isEnabled reads for typing events.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.layout.ComponentPredicate

/**
 * The settings page of ML completion: the options of [MLCompletionSettings], written back on apply.
 */
class MLCompletionConfigurable : MLCompletionConfigurableBase() {
  /**
   * A getter rather than a stored value, so every read and write goes to the state of the current
   * settings instance.
   */
  private val state: MLCompletionSettings.State get() = MLCompletionSettings.getInstance().state

  override fun getId(): String = "ml.inline.completion"

  override fun getDisplayName(): String = MessageBundle.message("ml.completion.settings.display.name")

  override fun Panel.createSwitchableContent(): ComponentPredicate {
    row {
      checkBox(MessageBundle.message("ml.completion.settings.trigger.on.typings")).bindSelected({ state.triggerOnTypings }, { state.triggerOnTypings = it })
    }
    row {
      checkBox(MessageBundle.message("ml.completion.settings.use.highlighter")).bindSelected({ state.useHighlighter }, { state.useHighlighter = it })
    }
    row {
      checkBox(MessageBundle.message("ml.completion.tooltip.action.inline.hint"))
        .bindSelected({ state.inlineHintState.isEnabled }, { state.inlineHintState.isEnabled = it })
    }
    // The returned predicate is constant TRUE, so no control here depends on another.
    return ComponentPredicate.TRUE
  }
}
