package com.intellij.database.dbimport

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionEstablisher
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.remote.jdbc.RemoteResultSet
import com.intellij.openapi.project.Project
import kotlinx.coroutines.runBlocking

/**
 * The rows a query gives on a data source, such as those of a table of another data source. They are read over a
 * connection of their own, so that the source may be the import's target too.
 */
class DatabaseTableSource(private val project: Project,
                          private val dataSource: LocalDataSource,
                          private val query: String,
                          override val columnIds: List<DetectedColumnsData.ColId>) : ReaderTask.Source, AutoCloseable {
  /** The connection the rows are being read over, until they are all read or the reader stops before. */
  private var connection: DatabaseConnection? = null

  override fun rows(updater: ImportIndicatorUpdater): Sequence<List<Any?>> = sequence {
    val connection = runBlocking { DatabaseConnectionEstablisher(project, dataSource, true).establish() }
    this@DatabaseTableSource.connection = connection
    try {
      val resultSet = connection.remoteConnection.createStatement().executeQuery(query)
      while (resultSet.next()) {
        yield(resultSet.getCurrentRow(RemoteResultSet.DataRetrievingOptions(false, Int.MAX_VALUE)).toList())
      }
    }
    finally {
      close()
    }
  }

  /** Closes the connection, with its result set, of rows still being read, as when the reader stops before their end. */
  override fun close() {
    connection?.let { connection = null; (it as? AutoCloseable)?.close() }
  }
}
