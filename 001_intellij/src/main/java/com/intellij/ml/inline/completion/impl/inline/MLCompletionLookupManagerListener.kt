/*
 * Attaches a listener to every newly active lookup. When an item is selected, the listener reads
 * the lookup's editor and later, on the application's UI queue, fires an
 * MLCompletionLookupItemInsertedEvent at that editor's inline completion handler, if it has one.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletion
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupEvent
import com.intellij.codeInsight.lookup.LookupListener
import com.intellij.codeInsight.lookup.LookupManagerListener
import com.intellij.openapi.application.runReadAction
import com.intellij.util.application

class MLCompletionLookupManagerListener : LookupManagerListener {
  override fun activeLookupChanged(oldLookup: Lookup?, newLookup: Lookup?) {
    // The old lookup is ignored, and a null new lookup gets no listener.
    newLookup?.addLookupListener(Listener())
  }

  private class Listener : LookupListener {
    override fun itemSelected(event: LookupEvent) {
      // If the lookup has no editor, nothing is scheduled.
      val editor = runReadAction { event.lookup?.editor } ?: return
      application.invokeLater {
        val icEvent = MLCompletionLookupItemInsertedEvent(event)
        InlineCompletion.getHandlerOrNull(editor)?.invokeEvent(icEvent)
      }
    }
  }
}
