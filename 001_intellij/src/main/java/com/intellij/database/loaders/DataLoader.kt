package com.intellij.database.loaders

/** A loader of data by a user's script (e.g. an extractor that fetches its libraries through Ivy). */
interface DataLoader {
  /** Receives the text messages that a loader script reports while it runs. */
  fun interface ScriptProgressMessagesConsumer {
    /**
     * Called for each message the script reports while it runs.
     */
    fun message(msg: String)
  }
}
