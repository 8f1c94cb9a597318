/*
 * Tests DatabaseSchemaSelectionTree against data sources stored in a freshly opened project. Each
 * test fills the project's DataSourceStorage, then builds the tree on the Swing event thread and
 * flattens its model into one bracketed string through describe, so a single assertEquals checks
 * the whole shape. The first test also clicks the panel's Filter button and feeds Enter to the
 * tree's key listeners. The second gives each Postgres source its own model to check which
 * databases and schemas are listed.
 */
package com.intellij.database.view.ui

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.postgres.PostgresModModel
import com.intellij.database.util.TreePattern
import com.intellij.idea.PluginRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.awt.Container
import java.awt.event.KeyEvent
import java.nio.file.Path
import javax.swing.JButton
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultMutableTreeNode

class DatabaseSchemaSelectionTreeTest {
  /**
   * Renders a node as its name, plus its children's descriptions, comma-separated in brackets,
   * when it has any. A LocalDataSource shows its name and any other user object its toString. For
   * example, a folder prod holding h2b gives prod[h2b].
   */
  private fun DefaultMutableTreeNode.describe(): String {
    val obj = userObject
    val name = if (obj is LocalDataSource) obj.name else obj.toString()
    return if (childCount == 0) name else "$name[" + (0 until childCount).joinToString(",") { (getChildAt(it) as DefaultMutableTreeNode).describe() } + "]"
  }

  /**
   * Collects this component and every descendant that is a JButton, depth-first in child order, so
   * a button is found without knowing the panel's layout.
   */
  private fun Component.buttons(): List<JButton> =
    listOfNotNull(this as? JButton) + ((this as? Container)?.components.orEmpty().flatMap { it.buttons() })

  @Test
  fun `data sources stand in their group folders, only the tree's DBMSs while filtered, and Enter confirms the popup`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    val storage = DataSourceStorage.getProjectStorage(project)
    // top has no group, h2b is in prod, and pg's group prod/eu appears as a folder nested inside
    // prod once it is shown.
    storage.addDataSource(LocalDataSource().apply { name = "top"; dbms = Dbms.H2 })
    storage.addDataSource(LocalDataSource().apply { name = "pg"; dbms = Dbms.POSTGRES; groupName = "prod/eu" })
    storage.addDataSource(LocalDataSource().apply { name = "h2b"; dbms = Dbms.H2; groupName = "prod" })
    var selected = 0
    val shown = mutableListOf<String>()
    // invokeAndWait blocks until the block has run on the event thread, so shown and selected are
    // filled before the assertions below.
    SwingUtilities.invokeAndWait {
      val tree = DatabaseSchemaSelectionTree(project, setOf(Dbms.H2))
      val root = tree.tree.model.root as DefaultMutableTreeNode
      shown += root.describe()
      // single fails the test unless exactly one button carries this text.
      tree.panel.buttons().single { it.text == "&Filter" }.doClick()
      shown += root.describe()
      val popup = tree.createPopup { selected++ }
      // The Enter press goes straight to each key listener instead of through the event queue, so
      // it is handled before the next line runs.
      tree.tree.keyListeners.forEach { it.keyPressed(KeyEvent(tree.tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')) }
      // The same Enter also ran the createPopup callback, which the count in selected shows.
      assertEquals(true, popup.isDisposed)
    }
    // The root's own label, before its first bracket, isn't under test, so it is replaced by root.
    // Before the click only the H2 sources are listed, and after it pg appears too.
    assertEquals(listOf("root[prod[h2b],top]", "root[prod[prod/eu[pg],h2b],top]"), shown.map { it.replaceBefore("[", "root") })
    assertEquals(1, selected)
  }

  @Test
  fun `a data source shows the schemas of its scope, with none set the current schema of the current database`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    // Builds a new model on each call, so the two sources share none. Database db is current and
    // holds public (current) and other, while db2 holds no schemas.
    fun model() = PostgresModModel().also { model ->
      val root = model.root as com.intellij.database.model.postgres.PostgresModRoot
      root.databases.renew(1, "db").apply { setCurrent(true) }.schemas.let { schemas ->
        schemas.renew(2, "public").setCurrent(true)
        schemas.renew(3, "other")
      }
      root.databases.renew(4, "db2")
    }
    val storage = DataSourceStorage.getProjectStorage(project)
    // With no introspection scope set, pg lists only the current schema of the current database,
    // which is public in db.
    storage.addDataSource(LocalDataSource().apply { name = "pg"; dbms = Dbms.POSTGRES; setModel(model()) })
    storage.addDataSource(LocalDataSource().apply {
      // pg2's scope names schema other in db, so that schema replaces the current one, and db2 is
      // left out.
      name = "pg2"; dbms = Dbms.POSTGRES; setModel(model()); introspectionScope = TreePattern(listOf(TreePattern.Entry("db", listOf("other"))))
    })
    var shown = ""
    SwingUtilities.invokeAndWait {
      shown = (DatabaseSchemaSelectionTree(project, setOf(Dbms.POSTGRES)).tree.model.root as DefaultMutableTreeNode).describe()
    }
    assertEquals("root[pg[database db[schema public]],pg2[database db[schema other]]]", shown.replaceBefore("[", "root"))
  }
}
