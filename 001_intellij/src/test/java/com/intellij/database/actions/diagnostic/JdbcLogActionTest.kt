package com.intellij.database.actions.diagnostic

import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.view.DataSourceNode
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
import java.nio.file.Path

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
    val ds = LocalDataSource().apply { setAdditionalProperty("jdbc.log.level", "FINE"); setAdditionalProperty("jdbc.log.config", "handlers=x \n") }
    val session = DatabaseSessionManager.getProjectSessions(project).session(ds, DGDepartment.INTROSPECTION)
    val action = ActionManager.getInstance().getAction("DatabaseView.JdbcLog")!!

    val two = event(project, ds, LocalDataSource())
    action.update(two)
    assertFalse(two.presentation.isEnabledAndVisible)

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
    val deadline = System.currentTimeMillis() + 5000
    while (!session.isClosed && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertTrue(session.isClosed)
  }
}
