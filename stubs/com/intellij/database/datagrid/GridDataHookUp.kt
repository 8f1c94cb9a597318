// Stand-in for the result grids' data layer (producers of rows, their consumers, the hook-up of a grid to a console's
// bus): no grid shows results here.
package com.intellij.database.datagrid

import com.intellij.database.DataBus
import com.intellij.database.console.JdbcConsole
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

/** Runs requests and hands their results on. */
interface DataProducer

/** Takes the rows and columns of results. */
interface DataConsumer {
  class Row(val values: List<Any?>)
  class Column(val name: String)
}

/** The data of a grid. */
interface GridDataHookUp<Row, Column> : Disposable

/** A grid's data from a console's bus; the console's search path follows the sender. */
class DatabaseGridDataHookUp(val messageBus: DataBus.Consuming, val sender: JdbcConsole.SearchPathSender) :
  GridDataHookUp<DataConsumer.Row, DataConsumer.Column> {
  override fun dispose() {}
}

class GridDataHookUpManager private constructor() {
  fun createDatabaseHookUp(messageBus: DataBus.Consuming, sender: JdbcConsole.SearchPathSender, parent: Disposable): DatabaseGridDataHookUp =
    DatabaseGridDataHookUp(messageBus, sender).also { Disposer.register(parent, it) }

  companion object {
    private val instance = GridDataHookUpManager()

    @JvmStatic
    fun getInstance(project: Project): GridDataHookUpManager = instance
  }
}
