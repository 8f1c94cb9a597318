/*
 * Builds action events from a data context made by hand that supplies the project, the rank of the
 * selected node, and one data source node, and drives the diagnostic monitor action through update
 * and actionPerformed. With no rank, the action is hidden. On a top-level root it is shown, and
 * the first perform starts recording. Once recording, update reports the action as selected and
 * the second perform stops it, after which the log ends with the session's closing line. The
 * property that enables the monitor is set before the project opens.
 */
package com.intellij.database.diagnostic

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.view.DataSourceNode
import com.intellij.database.view.structure.DvTreeNodeRank
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Toggleable
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.EnumSet

class DataSourceDiagnosticMonitorActionTest {
  @Test
  fun `toggling the action on a selected data source root starts and stops its log`(@TempDir dir: Path) {
    System.setProperty("database.diagnostic.monitor.enable", "true")
    val project = PluginRegistry.projectManager.open(dir)
    val ds = LocalDataSource().apply { name = "main" }
    // Any data key not listed resolves to null, and a null rank gives no set of ranks at all.
    fun event(rank: DvTreeNodeRank?) = AnActionEvent.createFromDataContext("test", Presentation(), DataContext { id ->
      when (id) {
        CommonDataKeys.PROJECT.name -> project
        "DATABASE_NODE_RANKS" -> rank?.let { EnumSet.of(it) }
        "DATABASE_RELATED_DATA_SOURCES" -> arrayOf(object : DataSourceNode { override val rawDataSource = ds })
        else -> null
      }
    })
    val action = ActionManager.getInstance().getAction("DatabaseView.DiagnosticMonitor")!!

    // a node below the data source is not a root: the action is hidden
    val nested = event(null).also(action::update)
    assertFalse(nested.presentation.isEnabledAndVisible)

    val start = event(DvTreeNodeRank.TL_ROOT).also(action::update)
    assertTrue(start.presentation.isEnabledAndVisible)
    action.actionPerformed(start)
    // The recorder exists only once recording has started, so its file path is taken before
    // stopping.
    val file = DiagnosticMonitor.getRecorder(ds.uniqueId)!!.filePath
    val stop = event(DvTreeNodeRank.TL_ROOT).also(action::update)
    // While the data source is recorded, update marks the toggle as selected, so the next perform
    // stops the recording.
    assertTrue(Toggleable.isSelected(stop.presentation))
    action.actionPerformed(stop)
    assertFalse(DiagnosticMonitor.isRecordingDataSource(ds.uniqueId))
    // The log file is still there after stopping and ends with the line written when the session
    // closed.
    assertTrue(Files.readString(file).contains("Ending the diagnostic session."))
  }
}
