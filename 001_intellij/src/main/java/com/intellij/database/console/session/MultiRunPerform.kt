/*
 * A suspending extension that runs work through the facade's perform for a client, wrapping it in
 * FacadeMultiRunWork so the work goes through facade.compute.
 */
package com.intellij.database.console.session

import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.console.session.DatabaseSessionManager.Facade
import com.intellij.database.console.session.DatabaseSessionManager.Facade.ConnectionInfo

internal suspend fun Facade.performMultiRun(client: DatabaseSessionClient, work: Function1<ConnectionInfo, Any?>): Any? {
  return this.perform(client, FacadeMultiRunWork(this, work))
}
