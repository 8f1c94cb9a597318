/*
 * Invoked with no arguments, it closes each project session whose target equals the data source
 * through SessionsUtil, then removes that data source's entry from the factories map.
 */
package com.intellij.database.console.session

import com.intellij.database.console.session.DatabaseSessionManager.Factories
import com.intellij.database.console.session.DatabaseSessionManager.ProjectSessions
import com.intellij.database.dataSource.LocalDataSource

// Closes every session bound to the removed data source and drops its factories.
internal class ProjectSessionsDataSourceRemoved(private val projectSessions: ProjectSessions, private val dataSource: LocalDataSource) : Function0<Factories?> {
  override fun invoke(): Factories? {
    val sessions = projectSessions.sessions.filter { ds -> ds.target == dataSource }
    sessions.forEach { x -> SessionsUtil.close(x) }
    // Returns the removed factories, or null when the map had no entry for this data source.
    return projectSessions.map.remove(dataSource)
  }
}
