/*
 * Tests the data import dialog on a model built in memory, then runs the import action end to end.
 * openEditor writes the CSV text to a file whose name has a space, builds a root whose PUBLIC
 * schema holds the given table names plus PRODUCTS(name, code), and opens the dialog on that file.
 * The editor tests then read the source's single mapping, its target table and its column mappings
 * from the dialog's controller. import opens the project as a new start would, runs the import
 * action with every test dialog answered OK, and returns what it printed; the end-to-end tests
 * search that text for row counts and statistics events.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.writeDataSource
import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.dbimport.editor.model.state.DbAutoDefinitionState
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.DataType
import com.intellij.database.csv.CsvFormat
import com.intellij.database.csv.CsvRecordFormat
import com.intellij.database.dbimport.editor.data.CsvSourceData
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbModelIdentity
import com.intellij.database.schemaEditor.model.state.DbSingleValueModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.database.model.h2.H2ModSchema
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState
import com.intellij.database.util.Case
import com.intellij.database.util.Casing
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.remote.jdbc.RemoteResultSet
import com.intellij.database.util.ErrorHandler
import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.sql.DriverManager
import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.dbimport.DatabaseTableSource
import com.intellij.database.dbimport.ImportIndicatorUpdater
import com.intellij.database.dbimport.ImportInfo
import com.intellij.database.dbimport.ReaderTask
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.remote.jdbc.helpers.SqliteJdbcHelper
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl
import com.intellij.database.statistic.Result
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.util.ui.classpath.SingleRootClasspathElement
import java.io.File
import java.nio.file.Paths

@Suppress("UNCHECKED_CAST")
class DbImportDialogTest {
  /**
   * JUnit injects a fresh temporary directory before each test, so files and databases do not
   * carry over between tests.
   */
  @TempDir
  lateinit var dir: Path

  private fun openEditor(csv: String, vararg existingTables: String): DbImportDialog {
    // The space in the file name shows up as an underscore in the table names the tests expect,
    // such as sales_2024.
    val file = dir.resolve("sales 2024.csv").toFile().apply { writeText(csv) }
    val dataSource = LocalDataSource().apply { name = "h2"; setDbms(Dbms.H2) }
    val root = BasicModRoot(Casing(Case.UPPER, Case.EXACT))
    val schema = H2ModSchema("PUBLIC", root)
    existingTables.forEach { BasicModTable(it, schema) }
    // PRODUCTS exists in every editor model; its two varchar columns are what the hand-picked
    // table test maps onto.
    BasicModTable("PRODUCTS", schema).let { t -> listOf("name", "code").forEach { BasicModTableColumn(it, t, DataType("varchar")) } }
    return DbImportDialog(null, dataSource, root, listOf(file.path), DbImportDialog.InvocationType.FILE)
  }

  @Test
  fun `the file's columns are mapped to a new table named after the file`() {
    val dialog = openEditor("id,name,price\n1,apple,1.5\n2,pear,2\n", "sales_2024")
    val controller = dialog.controller
    val mappingId = controller.owner.children(dialog.sourceIds.single()).single()
    val tableId = DbReferenceModelState.resolveReference<BasicElement>(controller, mappingId, MappingData.TABLE_REF)!!
    val table = controller.owner.find(tableId) as BasicModTable
    // A table sales_2024 already exists, so the new table takes the next name, sales_2024_1.
    assertEquals("sales_2024_1", table.name)
    // Types come from the values: 1 and 2 give integer, apple and pear give varchar, and 1.5
    // together with 2 gives numeric.
    assertEquals(listOf("id integer", "name varchar", "price numeric"), table.columns.map { "${it.name} ${it.dataType}" })
    val mapping = (controller.owner.find(mappingId) as com.intellij.database.model.basic.WrapperElement<*>).delegate as MappingData
    assertEquals(listOf("id" to "id", "name" to "name", "price" to "price"), mapping.columnMappings.map { it.srcId.value to it.tgtName })
    assertFalse(DbAutoDefinitionState.resolve(controller, tableId)!!.isInManualMode)
    // The preview quotes the lower-case table and column names and leaves PUBLIC unquoted.
    assertEquals("create table PUBLIC.\"sales_2024_1\" (\n  \"id\" integer,\n  \"name\" varchar,\n  \"price\" numeric\n);\n",
                 dialog.ddlPreviewManager.getPreview(tableId)!!.query)
  }

  @Test
  fun `another file with other columns redefines the automatic table, dropping the stale mappings`() {
    val dialog = openEditor("id,name\n1,apple\n")
    val controller = dialog.controller
    val sourceId = dialog.sourceIds.single()
    // The second file separates its fields with ';', so the source's format is switched to match
    // before its path is pointed at the file.
    val other = dir.resolve("fruit.csv").toFile().apply { writeText("name;weight\npear;2\n") }
    (controller.resolveModel(DbModelIdentity(sourceId, CsvSourceData.CSV_FORMAT))!!.state as DbSingleValueModelState).value =
      CsvFormat("semicolons", CsvRecordFormat(";", "\n"), CsvRecordFormat(";", "\n"), false)
    (controller.resolveModel(DbModelIdentity(sourceId, CsvSourceData.PATH))!!.state as DbTextModelState).text = other.path
    // The model is read only after join, once the dialog has taken in the new format and path.
    dialog.join()
    val mappingId = controller.owner.children(sourceId).single()
    val table = controller.owner.find(DbReferenceModelState.resolveReference<BasicElement>(controller, mappingId, MappingData.TABLE_REF)!!) as BasicModTable
    // The table follows the new file: it is renamed fruit and gets weight typed integer from the
    // value 2, and the first file's id mapping is gone.
    assertEquals("fruit", table.name)
    assertEquals(listOf("name varchar", "weight integer"), table.columns.map { "${it.name} ${it.dataType}" })
    val mapping = (controller.owner.find(mappingId) as com.intellij.database.model.basic.WrapperElement<*>).delegate as MappingData
    assertEquals(listOf("name", "weight"), mapping.columnMappings.map { it.tgtName })
  }

  @Test
  fun `a table picked by hand keeps its columns and the mapping follows them by name`() {
    val dialog = openEditor("name,price\npear,2\n")
    val controller = dialog.controller
    val mappingId = controller.owner.children(dialog.sourceIds.single()).single()
    val tableRef = controller.resolveModel(DbModelIdentity(mappingId, MappingData.TABLE_REF))!!.state as DbReferenceModelState<BasicElement>
    val picked = controller.owner.identities.first { (controller.owner.find(it) as? BasicModTable)?.name == "PRODUCTS" }
    // Pointing the mapping's table reference at PRODUCTS makes it a table chosen by hand rather
    // than the generated one.
    tableRef.targetId = picked as ElementIdentity<BasicElement>
    dialog.join()
    val mapping = (controller.owner.find(mappingId) as com.intellij.database.model.basic.WrapperElement<*>).delegate as MappingData
    // Mappings follow the table's columns: name finds the file's name column, code has no source
    // column of that name, and the file's price column gets no entry.
    assertEquals(listOf("name" to "name", "" to "code"), mapping.columnMappings.map { it.srcId.value to it.tgtName })
  }

  /** Opens the project, as a new start does, and imports the file; the project and what the import printed. */
  private fun import(csv: Path): Pair<Project, String> {
    val project = Main.openProject(dir)
    val out = ByteArrayOutputStream()
    val stdout = System.out
    // An autoflushing stream collects everything the import prints; the real stdout and the
    // previous test dialog are restored in finally, even if the action throws.
    System.setOut(PrintStream(out, true))
    val before = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      Main.performAction(project, "DatabaseView.ImportData", csv.toString())
    }
    finally {
      TestDialogManager.setTestDialog(before)
      System.setOut(stdout)
    }
    // The captured text is echoed to the real stdout so that it shows in the test log.
    print(out)
    return project to out.toString()
  }

  @Test
  fun `an import into an embedded H2 database connects through the driver process of the sync that loaded its model`() {
    // the sync's connection stays open: a second driver process would find the database file locked
    writeDataSource(dir, "local h2", "H2", "org.h2.Driver", "jdbc:h2:${dir.resolve("db")}", "h2-")
    val (project, printed) = import(Files.writeString(dir.resolve("sales 2024.csv"), "id,name\n1,apple\n2,pear\n"))
    // Both data rows of the file are expected to reach the embedded database.
    assertTrue("sales_2024: 2 of 2 rows imported" in printed, printed)
    DatabaseSessionManager.dataSourceRemoved(project, DataSourceStorage.getProjectStorage(project).getDataSources().single())
  }

  @Test
  fun `the import action copies the file's rows into the new table by its column types, a refused row counted as failed`() {
    // PostgreSQL takes no text for a number: the values are bound as the target columns' types
    val url = "jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres"
    // Both target tables are dropped first, so the first import creates sales_2024 and the second
    // creates sales_2024_1.
    DriverManager.getConnection(url).use { c -> c.createStatement().use { it.execute("drop table if exists sales_2024, sales_2024_1") } }
    writeDataSource(dir, "local pg", "POSTGRES", "org.postgresql.Driver", url, "postgresql-")
    // the editor detects the types from the first 100 rows: the id of the last row is no integer, the table refuses it
    val csv = Files.writeString(dir.resolve("sales 2024.csv"),
                                "id,name,price\n1,apple,1.5\n2,\"pear, green\",2\n3,fig,\n" + (4..100).joinToString("") { "$it,n$it,$it\n" } + "x,plum,3\n")
    val (project, printed) = import(csv)
    assertTrue("sales_2024: 100 of 101 rows imported" in printed, printed)
    // the run is timed as an activity of the dialog's, which finishes once the dialog closed with OK
    assertTrue(Regex("import.finished \\{dbms=POSTGRES, .*existing_table=false, .*records=101, invalid_records=1").containsMatchIn(printed), printed)
    assertTrue(Regex("import_dialog.finished \\{invocation_type=FILE, ok_clicked=true").containsMatchIn(printed), printed)

    val dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().single()
    // The rows are read back over a synchronous session of the data source, through the remote
    // connection its facade supplies.
    val rows = DatabaseSessionManager.getFacade(project, dataSource, null, null, true, ErrorHandler(), DGDepartment.DATA_IMPORT).runSync { info ->
      val rs = info.remoteConnection.createStatement().executeQuery("select * from \"sales_2024\" order by 1 limit 3")
      // The sequence ends at the first null, when next() finds no more rows; each row's values are
      // joined with commas.
      generateSequence { if (rs.next()) rs.getCurrentRow(RemoteResultSet.DataRetrievingOptions(false, 100)).joinToString() else null }.toList()
    }
    // The quoted field keeps its comma, so its row joins to four parts, and the empty price reads
    // back as null.
    assertEquals(listOf("1, apple, 1.5", "2, pear, green, 2", "3, fig, null"), rows)
    DatabaseSessionManager.dataSourceRemoved(project, dataSource)
    // the same file again, in a new start: the import loads the data source's model and takes the next free name
    val (again, printedAgain) = import(csv)
    assertTrue("sales_2024_1: 100 of 101 rows imported" in printedAgain, printedAgain)
    DatabaseSessionManager.dataSourceRemoved(again, DataSourceStorage.getProjectStorage(again).getDataSources().single())
    // The tables are dropped at the end so the next run starts from the same state.
    DriverManager.getConnection(url).use { c -> c.createStatement().use { it.execute("drop table sales_2024, sales_2024_1") } }
  }

  @Test
  fun `an import cancelled after its first row closes the connection that the rows of a database table came over`() {
    val url = "jdbc:h2:${dir.resolve("rows")}"
    // The source table holds two rows, 1 and 2, in a file database under the temporary directory.
    DriverManager.getConnection(url).use { c -> c.createStatement().use { it.execute("create table t(a int); insert into t values (1), (2)") } }
    // The H2 driver jar is taken from the test's own classpath by its file name prefix and given
    // to the data source as its driver classpath.
    val jar = System.getProperty("java.class.path").split(File.pathSeparator).first { File(it).name.startsWith("h2-") }
    val dataSource = LocalDataSource().apply {
      name = "rows"; driverClass = "org.h2.Driver"; this.url = url
      classpathElements = listOf(SingleRootClasspathElement(Paths.get(jar).toUri().toString()))
    }
    val project = Main.openProject(dir)
    // The rows come from a query on the data source, read through its driver, which the last
    // assertion checks is no longer running.
    val source = DatabaseTableSource(project, dataSource, "select a from t", listOf(DetectedColumnsData.ColId("a")))
    val table = BasicModTable("t", H2ModSchema("PUBLIC", BasicModRoot(Casing(Case.UPPER, Case.EXACT)))).apply { BasicModTableColumn("a", this, DataType("integer")) }
    val info = ImportInfo(ImportInfo.Context(project, null), ImportInfo.Type.EXISTING_TABLE, table,
                          listOf(MappingData.ColumnMapping(DetectedColumnsData.ColId("a"), "a", null, false)), emptyList(), false, null)
    // the user cancels once the first row is read
    lateinit var updater: ImportIndicatorUpdater
    // The indicator reports cancellation once the updater has counted a line; updater is lateinit
    // because the indicator refers to it before it is assigned.
    updater = ImportIndicatorUpdater(object : ProgressIndicatorBase() { override fun isCanceled() = updater.lines > 0 })
    // The target is an in-memory SQLite database with a matching table, wrapped as a remote
    // connection for the task.
    DriverManager.getConnection("jdbc:sqlite::memory:").use { target ->
      target.createStatement().use { it.execute("create table t(a int)") }
      val result = ReaderTask(info, source, updater).run(RemoteConnectionImpl(target, SqliteJdbcHelper(null, target)), "insert into t (a) values (?)")
      assertEquals(Result.CANCELLED, result)
    }
    // After the cancelled run the source's driver is no longer running, so the connection the rows
    // came over was closed.
    assertFalse(JdbcDriverManager.isRunning(dataSource))
  }
}
