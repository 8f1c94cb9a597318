package com.intellij.database.introspection

import com.intellij.util.messages.Topic

/** Tells the listeners on the application's [TOPIC] when an introspection session starts reading a model and how it ends. */
object DatabaseModelLoader {
  interface Listener {
    fun started(session: DatabaseIntrospectionSession)

    fun finished(session: DatabaseIntrospectionSession, result: FinishedState)
  }

  /**
   * FAILED covers every end other than completion or a cancel.
   */
  enum class FinishedState { SUCCEEDED, CANCELLED, FAILED }

  /**
   * Sessions publish through syncPublisher, so listeners run on the session's own thread.
   */
  @JvmField
  val TOPIC: Topic<Listener> = Topic.create("DatabaseModelLoader", Listener::class.java)
}
