/*
 * Drives the JPA console's history echo without a database. A minimal console subclass is built
 * over a project opened in a temporary folder, a data bus that does nothing and the PostgreSQL
 * dialect. Each query request is handed straight to the view's addRequestToHistory. The requests
 * never run, because their processRequest and failed do nothing, so the console text holds only
 * what that echo writes.
 */
package com.intellij.database.run

import com.intellij.database.DataBus
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.datagrid.GridDataHookUp
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.Disposable
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import java.nio.file.Files
import javax.swing.Icon
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A query console made on the JPA console base: a run query with parameters is echoed with their values. */
class JpaConsoleAdapterTest {
  /**
   * Data bus that registers nothing and gives an empty producer. filterFor returns the same
   * object, so every filtered form of the bus is this same inert bus.
   */
  private object Bus : DataBus.Consuming {
    override fun addAuditor(auditor: DataAuditor) {}
    override fun addConsumer(dataConsumer: DataConsumer) {}
    override fun getDataProducer(): DataProducer = object : DataProducer {}
    override fun filterFor(owner: DataRequest.OwnerEx): DataBus.Consuming = this
  }

  /**
   * Only the history logger is a real object: a console logger over the view's console. The grid
   * hook-up and the icon throw if asked for, and building the UI does nothing.
   */
  private class Console : JpaConsoleAdapter<String>(PluginRegistry.projectManager.open(Files.createTempDirectory("jpa")), Bus, "unit",
                                                    "JPA Console", PostgresqlDialect.INSTANCE), DataRequest.OwnerEx {
    override fun createGridDataHookUp(parent: Disposable): GridDataHookUp<DataConsumer.Row, DataConsumer.Column> = throw UnsupportedOperationException()
    override fun getToolWindowId(): String = "JPA Console"
    override fun getToolWindowIcon(): Icon = throw UnsupportedOperationException()
    override fun buildConsoleUi(consoleEditor: Boolean) {}
    override fun createHistoryLogger(consoleView: LanguageConsoleView): DataAuditor.ConsoleLogger = DataAuditor.ConsoleLogger(consoleView)
  }

  /**
   * Wraps the query and its parameter object in a request owned by the console. Its context, with
   * query set to the same text, is then put into the history.
   */
  private fun run(console: Console, query: String, params: Any?) {
    val request = object : DataRequest.QueryRequest(console, query, params) {
      override fun processRequest(context: DataRequest.Context, connection: DatabaseConnectionCore) {}
      override fun failed(e: Throwable) {}
    }
    console.view.addRequestToHistory(DataRequest.Context(request).apply { this.query = query })
  }

  @Test
  fun `a run query is echoed with the values of its parameters, a query without any alone`() {
    val console = Console()
    // linkedMapOf keeps insertion order, which fixes the echoed line as (id=5, name=x). The name
    // entry is printed even though the query has no :name placeholder.
    run(console, "select p from Person p where p.id = :id", linkedMapOf("id" to 5, "name" to "x"))
    run(console, "select p from Person p", emptyMap<String, Any>())
    assertEquals("select p from Person p where p.id = :id\n(id=5, name=x)\nselect p from Person p\n",
                 (console.view.consoleView as ConsoleViewImpl).text)
  }
}
