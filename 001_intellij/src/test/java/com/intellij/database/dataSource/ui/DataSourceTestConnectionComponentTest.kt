/*
 * Opens a project with one PostgreSQL data source, builds its configuration UI, clicks the Test
 * Connection link, and checks the text of the status label. Every Swing access goes through onEdt.
 * The connection check runs in a coroutine scope that the test owns: its child jobs are joined
 * before the label is read, and the scope is cancelled at the end.
 */
package com.intellij.database.dataSource.ui

import com.intellij.database.writeDataSource
import com.intellij.database.dataSource.DataSourceConfigurable
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.idea.PluginRegistry
import com.intellij.ui.components.ActionLink
import java.awt.Container
import java.nio.file.Path
import javax.swing.JComponent
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DataSourceTestConnectionComponentTest {
  /**
   * invokeAndWait blocks until the block has run on the event thread. The Result keeps the block's
   * own exception, so the test sees that exception instead of an InvocationTargetException.
   */
  private fun <T> onEdt(block: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  /**
   * Searches level by level, starting with the component itself: each level is the children of the
   * containers on the previous level, and the search stops at an empty level. If nothing matches,
   * first() throws NoSuchElementException.
   */
  private inline fun <reified T> JComponent.find(): T =
    generateSequence(listOf<java.awt.Component>(this)) { level -> level.flatMap { (it as? Container)?.components?.toList().orEmpty() }.ifEmpty { null } }
      .flatten().filterIsInstance<T>().first()

  /** Runs on the PostgreSQL server that .ci/run starts; -Ddevtools.test.postgres gives another JDBC URL of a superuser. */
  @Test
  fun `Test Connection shows the DBMS and version the server gives`(@TempDir dir: Path) {
    val serverUrl = System.getProperty("devtools.test.postgres", "jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres")
    writeDataSource(dir, "pg", "POSTGRES", "org.postgresql.Driver", serverUrl, "postgresql-")
    val project = PluginRegistry.projectManager.open(dir)
    val dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().single()
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    try {
      val configurable = DataSourceConfigurable(project, dataSource, scope)
      val component = onEdt { configurable.testConnectionComponent.component }
      val status = component.find<DataSourceTestConnectionComponent.GrayLabel>()
      // Before any check, the label holds a single space.
      assertEquals(" ", onEdt { status.text })

      onEdt { component.find<ActionLink>().doClick() }
      // Waits for each child job that exists in the scope at this moment, which includes the check
      // the click started.
      runBlocking { scope.coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.join() } }
      // the product name the server gives ("PostgreSQL 15.x (Debian ...)") is not shown for a DBMS that is known
      assertEquals("PostgreSQL ${dataSource.version}", onEdt { status.text })
    }
    finally {
      // Cancelling stops whatever still runs in the scope, even when an assertion failed.
      scope.cancel()
    }
  }
}
