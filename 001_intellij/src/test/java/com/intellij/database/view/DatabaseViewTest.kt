package com.intellij.database.view

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.idea.PluginRegistry
import com.intellij.ide.DataManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JTree
import javax.swing.SwingUtilities

class DatabaseViewTest {
  private fun project(dir: Path): Project {
    Files.createDirectories(dir.resolve(".idea"))
    Files.writeString(dir.resolve(".idea/dataSources.xml"), """
      <dataSources>
        <data-source name="local" dbms="H2"><jdbc-url>jdbc:h2:mem:a</jdbc-url></data-source>
        <data-source name="other" dbms="POSTGRES"><jdbc-url>jdbc:postgresql://localhost/b</jdbc-url></data-source>
      </dataSources>
    """.trimIndent())
    return PluginRegistry.projectManager.open(dir)
  }

  private fun <T> onEdt(block: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  private fun JTree.topNames() = (0 until model.getChildCount(model.root)).map { model.getChild(model.root, it).toString() }

  @Test
  fun `the Database tool window shows the data sources of dataSources_xml and its selection reaches actions`(@TempDir dir: Path) {
    val project = project(dir)
    val (names, selected) = onEdt {
      val window = ToolWindowManager.getInstance(project).getToolWindow("Database")!!
      val tree = window.contentManager.contents.single().getPreferredFocusableComponent() as JTree
      tree.setSelectionRow(1)
      tree.topNames() to DatabaseViewTreeFun.getSelectedLocalDataSourcesIfOnly(DataManager.getInstance().getDataContext(tree))
    }
    assertEquals(listOf("local", "other"), names)
    assertEquals(listOf("other"), selected?.map { it.name })
  }

  @Test
  fun `state loaded before the panel exists is kept, then applied when the panel is made`(@TempDir dir: Path) {
    val view = DatabaseView.getDatabaseView(project(dir))
    val state = Element("state").addContent(Element("selected").setAttribute("name", "local"))
    view.loadState(state)
    assertEquals(state, view.state)
    val selected = onEdt { view.panel.getSelectedNodes().toList() }
    assertEquals(listOf("local"), selected.map { (it as DataSourceNode).rawDataSource.name })
  }

  @Test
  fun `with the tree cache on, a data source added shows once the view is refreshed, selected`(@TempDir dir: Path) {
    val project = project(dir)
    System.setProperty("database.view.layers.cache.enable", "true")
    try {
      val tree = onEdt { DatabaseView.getDatabaseView(project).panel.tree }
      val added = LocalDataSource().apply { name = "added" }
      DataSourceStorage.getProjectStorage(project).addDataSource(added)
      assertEquals(listOf("local", "other"), onEdt { tree.topNames() })
      onEdt { DatabaseView.refreshViewAndSelect(project, listOf(added)) }
      assertEquals(listOf("local", "other", "added") to listOf("added"),
                   onEdt { tree.topNames() to DatabaseView.getDatabaseView(project).selectedNodes.toList().map { it.toString() } })
    }
    finally {
      System.clearProperty("database.view.layers.cache.enable")
    }
  }
}
