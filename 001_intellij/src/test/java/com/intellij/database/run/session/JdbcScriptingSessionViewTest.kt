/*
 * Builds a JDBC console's session view from real parts for one query and reports what the query
 * left behind: the entries of the console's history controller and the text printed in the
 * console. Each call to runIn opens a fresh console in the given dialect and installs a history
 * controller on it. It then creates a session over a local data source named shop and attaches the
 * session to the console together with the view. Finally it hands the view a request context as a
 * run query would. No query reaches a database, because the request's processRequest and failed do
 * nothing.
 */
package com.intellij.database.run.session

import com.intellij.database.DataBus
import com.intellij.database.console.DbConsoleRootType
import com.intellij.database.console.JdbcConsole
import com.intellij.database.console.session.DatabaseSession
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.run.ConsoleDataRequest
import com.intellij.database.script.ScriptModel
import com.intellij.execution.console.ConsoleHistoryController
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.idea.PluginRegistry
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.dialects.tsql.TsqlDialect
import com.intellij.testFramework.LightVirtualFile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A JDBC console's session view: what a run query leaves in the console's history and in the console. */
class JdbcScriptingSessionViewTest {
  /**
   * One project, opened in a temporary folder, is shared by every console this class creates.
   */
  private val project = PluginRegistry.projectManager.open(Files.createTempDirectory("console"))

  /** The console's editor as the view needs it: its text printed, its language the console's dialect. */
  private class Console(project: Project, override val language: Language) : ConsoleViewImpl(project, false), LanguageConsoleView {
    override val title = "shop"
    override val virtualFile = LightVirtualFile("shop.sql", "")
    override val prompt: String? = null
    override val promptAttributes: ConsoleViewContentType? = null
    // These members throw if read. The LightVirtualFile above is the file that both the session
    // and the script model are built on.
    override val file get() = throw UnsupportedOperationException()
    override val currentEditor get() = throw UnsupportedOperationException()
    override val historyViewer get() = throw UnsupportedOperationException()
    override fun attachToProcess(processHandler: ProcessHandler) {}
    override fun dispose() {}
  }

  /**
   * Data bus that registers nothing; filterFor returns the same object, so every filtered bus is
   * this one.
   */
  private object Bus : DataBus.Consuming {
    override fun addAuditor(auditor: DataAuditor) {}
    override fun addConsumer(dataConsumer: DataConsumer) {}
    override fun getDataProducer(): DataProducer = object : DataProducer {}
    override fun filterFor(owner: DataRequest.OwnerEx): DataBus.Consuming = this
  }

  private fun runIn(language: Language, query: String): Pair<List<String>, String> {
    val console = Console(project, language)
    // The controller is installed before the view writes anything, so the request added below
    // lands in its entries. It keys the history by the sql type and the shop name.
    val history = ConsoleHistoryController(DbConsoleRootType.getInstance(), "sql", "shop", console).apply { install() }
    // DGDepartment.values().first() takes whichever department is declared first. The session is
    // bound to the console's virtual file.
    val session = JdbcConsole(DatabaseSession(project, LocalDataSource().apply { name = "shop" }, DGDepartment.values().first()), console.virtualFile)
    // The script model is empty and is built on the same virtual file.
    val view = JdbcScriptingSessionView(session, Bus, console, ScriptModel<Unit>(console.virtualFile, emptyList()))
    // Attaching ties the session to this console, bus and view before any request is added.
    session.attach(console, Bus, view)
    val request = object : ConsoleDataRequest(session, query) {
      override fun processRequest(context: DataRequest.Context, connection: DatabaseConnectionCore) {}
      override fun failed(e: Throwable) {}
    }
    view.addRequestToHistory(DataRequest.Context(request).apply { this.query = query })
    // Returns the history entries paired with all text the console printed.
    return history.entries to console.text
  }

  @Test
  fun `a run query goes to the console's history with a semicolon, a T-SQL batch as typed, and is echoed in the console`() {
    // With PostgreSQL the history entry gets a trailing semicolon, while the console echo starts
    // with the query as typed. With T-SQL the entry stays as typed, without a semicolon.
    val (pgHistory, pgConsole) = runIn(PostgresqlDialect.INSTANCE, "select 1")
    assertEquals(listOf("select 1;"), pgHistory)
    assertTrue(pgConsole.startsWith("select 1\n"), pgConsole)
    assertEquals(listOf("select 1"), runIn(TsqlDialect.INSTANCE, "select 1").first)
  }
}
