/*
 * Tests the JDBC log action and the settings it saves. The event helper builds an action event
 * whose data context answers the project and wraps the given data sources as view nodes. The first
 * test requires the action to be enabled only when exactly one data source is selected. With the
 * dialog confirmed automatically, it then checks that the action keeps the log properties and
 * closes the source's open sessions. The second test saves log settings that send
 * java.util.logging output to a file, opens a real H2 connection and looks for the driver's log
 * line in that file.
 */
package com.intellij.database.actions.diagnostic

import com.intellij.database.DatabaseBundle
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.util.ErrorHandler
import com.intellij.database.view.DataSourceNode
import com.intellij.database.writeDataSource
import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.logging.Level

class JdbcLogActionTest {
  private fun event(project: Any, vararg selected: LocalDataSource) = AnActionEvent.createFromDataContext("test", Presentation(), DataContext { id ->
    when (id) {
      CommonDataKeys.PROJECT.name -> project
      "DATABASE_RELATED_DATA_SOURCES" -> selected.map { ds -> object : DataSourceNode { override val rawDataSource = ds } }.toTypedArray()
      else -> null
    }
  })

  @Test
  fun `the logging settings of the one selected data source are saved and its sessions closed`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    // The config ends with a space and a newline, and after the dialog's OK it is expected back as
    // handlers=x, so the saved value is trimmed.
    val ds = LocalDataSource().apply { setAdditionalProperty("jdbc.log.level", "FINE"); setAdditionalProperty("jdbc.log.config", "handlers=x \n") }
    val session = DatabaseSessionManager.getProjectSessions(project).session(ds, DGDepartment.INTROSPECTION)
    val action = ActionManager.getInstance().getAction("DatabaseView.JdbcLog")!!

    // With two data sources selected, the action must be both hidden and disabled.
    val two = event(project, ds, LocalDataSource())
    action.update(two)
    assertFalse(two.presentation.isEnabledAndVisible)

    // TestDialog.OK makes the settings dialog accept at once; the previous handler is restored in
    // finally.
    val before = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      val one = event(project, ds)
      action.update(one)
      assertTrue(one.presentation.isEnabledAndVisible)
      action.actionPerformed(one)
    }
    finally {
      TestDialogManager.setTestDialog(before)
    }
    assertEquals("FINE" to "handlers=x", ds.getAdditionalProperty("jdbc.log.level") to ds.getAdditionalProperty("jdbc.log.config"))
    // The session is not closed at once, so the test polls every 10 ms for up to 5 seconds before
    // asserting.
    val deadline = System.currentTimeMillis() + 5000
    while (!session.isClosed && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertTrue(session.isClosed)
  }

  @Test
  fun `a connection's driver process logs as the data source's log settings say`(@TempDir dir: Path) {
    writeDataSource(dir, "local h2", "H2", "org.h2.Driver", "jdbc:h2:mem:log", "h2-")
    val project = Main.openProject(dir)
    val dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().single()
    val log = dir.resolve("driver.log")
    // Backslashes become forward slashes because the properties format treats a backslash as an
    // escape, which would spoil a Windows path.
    JdbcLogSettings(Level.FINE, "handlers=java.util.logging.FileHandler\n" +
                                "java.util.logging.FileHandler.pattern=${log.toString().replace('\\', '/')}\n" +
                                "java.util.logging.FileHandler.formatter=java.util.logging.SimpleFormatter").save(dataSource)
    DatabaseSessionManager.getFacade(project, dataSource, null, null, true, ErrorHandler(), DGDepartment.INTROSPECTION).runSync { }
    DatabaseSessionManager.dataSourceRemoved(project, dataSource)
    assertTrue("setting driver log level to FINE" in Files.readString(log), Files.readString(log))
    // the dialog's texts are the bundle's
    assertTrue(listOf("dialog.title.jdbc.log.settings", "jdbc.log.log.level", "jdbc.log.doc.reference.comment", "jdbc.log.doc.blank.to.disable.comment",
                      "jdbc.log.presets", "action.log.presets.text", "action.log.to.file.text", "action.log.to.idea.log.text")
                 .none { DatabaseBundle.message(it) == it })
  }
}
