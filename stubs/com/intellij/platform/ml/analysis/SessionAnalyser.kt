// Stand-in for the platform's ML session analysers: each adds declared fields to a session's log, when
// the session starts and when it fails.
package com.intellij.platform.ml.analysis

import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.logs.schema.EventField
import com.intellij.platform.ml.logs.schema.EventPair

interface SessionAnalyser<M : MLModel<P>, P : Any> {
  val declaration: List<EventField<*>>

  suspend fun onBeforeSessionStarted(callParameters: Environment, sessionEnvironment: Environment): List<EventPair<*>>

  suspend fun onSessionFailedWithException(callParameters: Environment, sessionEnvironment: Environment, exception: Throwable): List<EventPair<*>>

  abstract class Default<M : MLModel<P>, P : Any> : SessionAnalyser<M, P> {
    override suspend fun onBeforeSessionStarted(callParameters: Environment, sessionEnvironment: Environment): List<EventPair<*>> = emptyList()

    override suspend fun onSessionFailedWithException(callParameters: Environment, sessionEnvironment: Environment,
                                                      exception: Throwable): List<EventPair<*>> = emptyList()
  }
}
