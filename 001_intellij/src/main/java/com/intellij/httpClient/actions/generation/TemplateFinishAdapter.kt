package com.intellij.httpClient.actions.generation

import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateEditingAdapter
import com.intellij.codeInsight.template.TemplateEditingListener
import com.intellij.openapi.editor.Editor
import java.util.function.Consumer

/**
 * The end of a generation template: [onFinished] learns whether it was broken off, and the editor state set up for it
 * (highlighters) is disposed; a disposer registered after the end runs at once.
 */
class TemplateFinishAdapter(private val onFinished: Consumer<Boolean>) {
  private val disposers = mutableListOf<() -> Unit>()
  private var finished = false

  fun templateListener(afterFinish: () -> Unit): TemplateEditingListener = object : TemplateEditingAdapter() {
    override fun templateFinished(template: Template, brokenOff: Boolean) {
      // The follow-up runs only for a template that was completed.
      if (!brokenOff) afterFinish()
      finish(brokenOff)
    }

    override fun templateCancelled(template: Template?) = finish(true)
  }

  fun registerStateDisposer(editor: Editor, disposer: () -> Unit) {
    // After the end the disposer runs at once, so nothing is left registered.
    if (finished) disposer() else disposers += disposer
  }

  private fun finish(brokenOff: Boolean) {
    // Set before the disposers run, so a disposer registered from within one runs at once instead
    // of joining the list being iterated.
    finished = true
    disposers.forEach { it() }
    disposers.clear()
    // Called last, after the editor state is gone.
    onFinished.accept(brokenOff)
  }
}
