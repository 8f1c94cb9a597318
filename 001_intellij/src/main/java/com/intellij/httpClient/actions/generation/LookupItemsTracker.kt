package com.intellij.httpClient.actions.generation

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInsight.lookup.LookupEvent
import com.intellij.codeInsight.lookup.LookupListener

/** Tells whether a lookup offering the tracked items was closed without a choice. */
class LookupItemsTracker : LookupListener {
  private val items = mutableSetOf<LookupElement>()
  var canceled: Boolean = false
    /**
     * Only ever set to true, so one canceled lookup marks the tracker for good.
     */
    private set

  fun addTo(item: LookupElementBuilder) {
    items += item
  }

  override fun lookupCanceled(event: LookupEvent) {
    // A cancel with no current item counts too; items are matched by equality.
    if (event.item == null || event.item in items) canceled = true
  }
}
