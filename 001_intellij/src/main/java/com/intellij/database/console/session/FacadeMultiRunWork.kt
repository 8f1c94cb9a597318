/*
 * Wraps a work function so that calling it with connection info hands the info and the work to
 * facade.compute and returns that result.
 */
package com.intellij.database.console.session

import com.intellij.database.console.session.DatabaseSessionManager.Facade
import com.intellij.database.console.session.DatabaseSessionManager.Facade.ConnectionInfo

internal class FacadeMultiRunWork(private val facade: Facade, private val work: Function1<ConnectionInfo, Any?>) : Function1<ConnectionInfo, Any?> {

  override fun invoke(info: ConnectionInfo): Any? {
    return facade.compute(info, work)
  }
}
