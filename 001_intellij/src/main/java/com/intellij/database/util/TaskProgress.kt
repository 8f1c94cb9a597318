package com.intellij.database.util

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * The progress of a database task shown to the user, kept in the task's coroutine context: the text of what it
 * does now. A task without one reports nowhere.
 */
class UiReporter : AbstractCoroutineContextElement(UiReporter) {
  @Volatile
  var text: String? = null

  companion object Key : CoroutineContext.Key<UiReporter>
}

fun hasUiReporter(context: CoroutineContext): Boolean = context[UiReporter] != null

/** Runs the action with the text as the progress text; the previous text comes back afterwards. */
suspend fun <T> withRawText(text: String, action: suspend () -> T): T {
  // Without a reporter the action simply runs and no text is recorded.
  val reporter = coroutineContext[UiReporter] ?: return action()
  val previous = reporter.text
  reporter.text = text
  try {
    return action()
  }
  finally {
    // Restored even when the action throws or is cancelled, so nested steps unwind back to the
    // outer text.
    reporter.text = previous
  }
}

/** Runs the action as a step of the task that the progress names by the text. */
suspend fun <T> traceableFrame(text: String, action: suspend () -> T): T = withRawText(text, action)
