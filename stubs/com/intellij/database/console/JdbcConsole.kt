// Stand-in for the query console of a data source (its editor, runner layout and result grids): no console opens here.
package com.intellij.database.console

import com.intellij.database.console.client.DatabaseSessionClientWithFile
import com.intellij.database.console.session.DatabaseSession
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class JdbcConsole(session: DatabaseSession, file: VirtualFile) : DatabaseSessionClientWithFile(session, file) {
  val dataSource: LocalDataSource get() = session.target

  val isValid: Boolean get() = !session.isClosed && file.isValid

  val displayName: String get() = file.nameWithoutExtension

  companion object {
    /** The open consoles of the project. */
    @JvmStatic
    fun getActiveConsoles(project: Project): List<JdbcConsole> = emptyList()
  }
}
