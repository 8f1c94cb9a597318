/*
 * Adapts a work function to a Runner: when invoked, it passes the work to the runner's perform and
 * returns the result.
 */
package com.intellij.database.console.session

import com.intellij.database.console.session.DatabaseSessionManager.Facade.ConnectionInfo
import com.intellij.database.console.session.DatabaseSessionManager.Facade.Runner

internal class FacadeRunSyncWork(private val work: Function1<ConnectionInfo, Any?>) : Function1<Runner, Any?> {

  override fun invoke(r: Runner): Any? {
    return r.perform(work)
  }
}
