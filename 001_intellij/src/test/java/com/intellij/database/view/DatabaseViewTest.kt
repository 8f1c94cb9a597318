/*
 * Opens projects whose dataSources.xml lists an H2 and a Postgres data source and checks the
 * Database tool window. It covers the tree of data sources, the selection handed to actions, view
 * state loaded before the panel exists, and a data source added while the layer cache is on. The
 * last test connects to a live PostgreSQL server and waits for introspection to load the model. It
 * then checks the tree, the usage statistics line the load prints, and a refresh of one schema.
 * Tree work goes through onEdt, which runs on the Swing event thread and waits.
 */
package com.intellij.database.view

import com.intellij.database.writeDataSource
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DataSourceSyncManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.idea.PluginRegistry
import com.intellij.ide.DataManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import org.jdom.Element
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.util.LoaderContext
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.ErrorHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import java.sql.DriverManager
import javax.swing.JTree
import javax.swing.SwingUtilities

class DatabaseViewTest {
  private fun project(dir: Path): Project {
    Files.createDirectories(dir.resolve(".idea"))
    // The file is written before the project opens, so the data sources are loaded with it.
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
    // runCatching keeps any exception of the block so getOrThrow rethrows it on the calling
    // thread; invokeAndWait returns only after the block ran, so result is set.
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  /**
   * Takes the toString of each child of the root, in tree order.
   */
  private fun JTree.topNames() = (0 until model.getChildCount(model.root)).map { model.getChild(model.root, it).toString() }

  @Test
  fun `the Database tool window shows the data sources of dataSources_xml and its selection reaches actions`(@TempDir dir: Path) {
    val project = project(dir)
    val (names, selected) = onEdt {
      val window = ToolWindowManager.getInstance(project).getToolWindow("Database")!!
      val tree = window.contentManager.contents.single().getPreferredFocusableComponent() as JTree
      // Row 1 is other, the second data source, so the root itself is not shown as a row.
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
    // Reading panel creates the panel, which then selects the node the loaded state names.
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
      // Adding to the storage alone does not change the tree, as the next assertion shows.
      DataSourceStorage.getProjectStorage(project).addDataSource(added)
      assertEquals(listOf("local", "other"), onEdt { tree.topNames() })
      // The refresh appends the new data source after the existing ones and selects it.
      onEdt { DatabaseView.refreshViewAndSelect(project, listOf(added)) }
      assertEquals(listOf("local", "other", "added") to listOf("added"),
                   onEdt { tree.topNames() to DatabaseView.getDatabaseView(project).selectedNodes.toList().map { it.toString() } })
    }
    finally {
      // Cleared so the cache stays off in the other tests.
      System.clearProperty("database.view.layers.cache.enable")
    }
  }

  /** Runs on the PostgreSQL server that .ci/run starts; -Ddevtools.test.postgres gives another JDBC URL of a superuser. */
  @Test
  fun `a connected data source shows its model's databases, schemas and tables, read through the driver process`(@TempDir dir: Path) {
    val serverUrl = System.getProperty("devtools.test.postgres", "jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres")
    val url = serverUrl.replace(Regex("/postgres(\\?|$)"), "/dbview_test$1")
    try {
      // The database is dropped and created again so every run starts from an empty database.
      DriverManager.getConnection(serverUrl).use { c ->
        c.createStatement().use { it.execute("drop database if exists dbview_test"); it.execute("create database dbview_test") }
      }
      DriverManager.getConnection(url).use { c ->
        c.createStatement().use { it.execute("create table orders (id int primary key, note text); create view big_orders as select id from orders") }
      }
    }
    catch (e: java.sql.SQLException) {
      fail<Unit>("No PostgreSQL server at $serverUrl (.ci/run starts one on 127.0.0.1:55432): ${e.message}")
    }
    writeDataSource(dir, "pg", "POSTGRES", "org.postgresql.Driver", url, "postgresql-")
    val project = PluginRegistry.projectManager.open(dir)
    val dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().single()
    val tree = onEdt { DatabaseView.getDatabaseView(project).panel.tree }
    val model = tree.model
    fun children(node: Any) = (0 until model.getChildCount(node)).map { model.getChild(node, it) }
    fun text(node: Any) = tree.convertValueToText(node, false, false, true, 0, false)
    fun child(node: Any, name: String) = children(node).firstOrNull { text(it) == name } ?: fail("No $name under $node: ${children(node)}")
    val pg = onEdt { children(model.root).single() }
    // Before any connection the data source has no model, so its node has no children.
    assertEquals(emptyList<Any>(), onEdt { children(pg) })
    try {
      // a connection starts the data source's driver process: the introspection schedule loads the missing model
      val out = ByteArrayOutputStream()
      val stdout = System.out
      // stdout is captured to read the usage statistics line printed during the load.
      System.setOut(PrintStream(out, true))
      try {
        DatabaseSessionManager.getFacade(project, dataSource, null, null, true, ErrorHandler(), DGDepartment.DATA_IMPORT).runSync { null }
        runBlocking {
          // Polls every 20 ms until a model exists and no sync is running, and fails after 60
          // seconds.
          withTimeout(60_000) { while (dataSource.model == null || DataSourceSyncManager.instance.isActive(dataSource)) delay(20) }
        }
      }
      finally {
        System.setOut(stdout)
      }
      // the usage statistics of the load: its DBMS, result and the counts of the loaded model
      val finished = out.toString().lines().single { it.startsWith("[fus] db.introspection.introspection.finished") }
      // The comma after visible_schemas=1 keeps a count such as 10 from matching.
      assertTrue("dbms=POSTGRES" in finished && "result=SUCCEEDED" in finished && "visible_schemas=1," in finished, finished)
      // the explorer shows the loaded model once the snapshot is applied on the event thread
      val (tables, schemas) = onEdt {
        val database = child(pg, "dbview_test")
        children(child(database, "public")).map(::text) to children(database).map(::text)
      }
      // The names are sorted because only they are checked, not their order in the tree.
      assertEquals(listOf("big_orders", "orders"), tables.sorted())
      assertEquals(true, "public" in schemas && "information_schema" in schemas, schemas.toString())
      // a table selected below the data source gives the actions its data source
      val related = onEdt {
        DatabaseView.getDatabaseView(project).panel.selectNode(child(child(child(pg, "dbview_test"), "public"), "orders") as BasicNode)
        DatabaseContextFun.getSelectedDataSources(DataManager.getInstance().getDataContext(tree)).toList().map { it.name }
      }
      assertEquals(listOf("pg"), related)

      // a refresh of one schema (of the current database) reads it again: a dropped view leaves the tree
      DriverManager.getConnection(url).use { c -> c.createStatement().use { it.execute("drop view big_orders") } }
      // Only the public schema is named, so only that schema is read again.
      val publicSchema = LoaderContext(project, dataSource, listOf(ObjectPath.create("public", ObjectKind.SCHEMA)))
      runBlocking { DataSourceSyncManager.instance.tryPerformSync(publicSchema, false, true) }
      assertEquals(listOf("orders"), onEdt { children(child(child(pg, "dbview_test"), "public")).map(::text) })
    }
    finally {
      // Tells the session manager the data source is gone, also after a failure.
      DatabaseSessionManager.dataSourceRemoved(project, dataSource)
    }
  }
}
