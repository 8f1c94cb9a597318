/*
 * Creates a throwaway database on a PostgreSQL server, opens a project whose single data source
 * points at that server, and drives the database field's editor through a DataInterchange. The
 * ACTIVITY user data tells the editor which connection setting changed. A change of the URL keeps
 * the databases listed before, while a change of the user clears them. The scope handed to the
 * interchange is cancelled at the end.
 */
package com.intellij.database.dataSource.url.ui

import com.intellij.database.writeDataSource
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.url.DataInterchange
import com.intellij.idea.PluginRegistry
import java.nio.file.Path
import java.sql.DriverManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DatabaseParamEditorTest {
  /** Runs on the PostgreSQL server that .ci/run starts; -Ddevtools.test.postgres gives another JDBC URL of a superuser. */
  @Test
  fun `the database field lists the server's databases and keeps them until the server or user changes`(@TempDir dir: Path) {
    val serverUrl = System.getProperty("devtools.test.postgres", "jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres")
    try {
      // The database is dropped before it is created, so that one left over from an earlier run
      // does not make the create fail.
      DriverManager.getConnection(serverUrl).use { c ->
        c.createStatement().use { it.execute("drop database if exists param_editor_test"); it.execute("create database param_editor_test") }
      }
    }
    catch (e: java.sql.SQLException) {
      // A missing server becomes a test failure that names the URL, instead of an SQLException.
      fail<Unit>("No PostgreSQL server at $serverUrl (.ci/run starts one on 127.0.0.1:55432): ${e.message}")
    }
    writeDataSource(dir, "pg", "POSTGRES", "org.postgresql.Driver", serverUrl, "postgresql-")
    val project = PluginRegistry.projectManager.open(dir)
    val dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().single()
    // The user is set on the data source as well as in the URL.
    dataSource.username = "postgres"
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    try {
      val interchange = DataInterchange(project, scope, dataSource)
      val editor = DatabaseParamEditor("Database", interchange)
      interchange.putUserData(DataInterchange.ACTIVITY, "url")
      // refreshVariants returns a job, and joining it waits until the server's list has been
      // loaded.
      runBlocking { editor.refreshVariants().join() }
      val listed = editor.shownVariants
      assertTrue("param_editor_test" in listed && "postgres" in listed, listed.toString())

      // only the database of the URL changed: the server's list stays
      dataSource.url = serverUrl.replace("/postgres?", "/param_editor_test?")
      interchange.putUserData(DataInterchange.ACTIVITY, "url")
      // The list is compared at once with no reload joined, so it must be the same list as before.
      assertEquals(listed, editor.shownVariants)

      // another user may see other databases: the list goes, to be loaded again
      dataSource.username = "someone"
      interchange.putUserData(DataInterchange.ACTIVITY, "user")
      // The list is empty right after the user change, before any reload.
      assertEquals(emptyList<String>(), editor.shownVariants)
    }
    finally {
      scope.cancel()
    }
  }
}
