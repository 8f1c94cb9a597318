package com.intellij.database.dbimport

import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.remote.jdbc.RemoteConnection
import com.intellij.database.remote.jdbc.RemotePreparedStatement
import com.intellij.database.statistic.Result
import com.intellij.javaee.dataSource.SQLUtil
import java.io.File
import java.sql.SQLException
import java.sql.Types

/**
 * Reads the rows of a source and writes the mapped values into the import's target table with one prepared INSERT,
 * [BATCH_SIZE] rows a JDBC batch, each committed; a batch the driver refuses is rolled back and inserted row by row,
 * so that only the refused rows fail (and go to the errors file, when the import has one).
 */
class ReaderTask(private val info: ImportInfo, private val source: Source, private val updater: ImportIndicatorUpdater) {
  /** Where the rows come from. */
  interface Source {
    /** The ids of the source's columns, in the order of a row's values. */
    val columnIds: List<DetectedColumnsData.ColId>

    /** The rows, read as they are taken; the updater is told the bytes read. */
    fun rows(updater: ImportIndicatorUpdater): Sequence<List<Any?>>
  }

  /** The target columns that take a source column, and the position of that column in a row. */
  private val mapped = info.columnMappings.filter { it.tgtName.isNotEmpty() }.mapNotNull { m ->
    source.columnIds.indexOf(m.srcId).takeIf { it >= 0 }?.let { m.tgtName to it }
  }

  val targetColumns: List<String> get() = mapped.map { it.first }

  /** The JDBC type of each mapped target column, by its type in the model; OTHER where the model does not say. */
  private val targetTypes = mapped.map { (name, _) ->
    SQLUtil.guessJdbcTypeByName(info.table.children.filter(BasicLikeColumn::class.java).find { it.name == name }?.dataType?.typeName)
  }

  fun run(connection: RemoteConnection, insertSql: String): Result {
    if (mapped.isEmpty()) return Result.FAILED
    val autoCommit = connection.autoCommit
    connection.autoCommit = false
    statement = connection.prepareStatement(insertSql)
    try {
      val batch = ArrayList<List<Any?>>()
      val rows = source.rows(updater).iterator()
      while (true) {
        if (updater.isCanceled) return Result.CANCELLED
        val start = System.currentTimeMillis()
        val row = if (rows.hasNext()) rows.next() else null
        updater.read(0, System.currentTimeMillis() - start)
        if (row == null) break
        updater.recordRead()
        batch.add(mapped.map { (_, i) -> row.getOrNull(i)?.takeUnless { it == "" } })
        if (batch.size == BATCH_SIZE) insert(connection, insertSql, batch)
      }
      insert(connection, insertSql, batch)
    }
    finally {
      statement?.close()
      connection.autoCommit = autoCommit
      (source as? AutoCloseable)?.close()
    }
    return if (updater.lines > 0 && updater.failedLines == updater.lines) Result.FAILED else Result.SUCCESS
  }

  private var statement: RemotePreparedStatement? = null

  private fun insert(connection: RemoteConnection, insertSql: String, batch: MutableList<List<Any?>>) {
    if (batch.isEmpty()) return
    val start = System.currentTimeMillis()
    var failed = 0
    var statement = this.statement!!
    try {
      for (row in batch) {
        bind(statement, row)
        statement.addBatch()
      }
      statement.executeBatch()
      connection.commit()
    }
    catch (e: SQLException) {
      // a driver may have run the rows after the refused one: none of the batch stays, and the rows go one by one
      // through a new statement (the refused batch stays queued in the old one)
      connection.rollback()
      statement.close()
      statement = connection.prepareStatement(insertSql)
      this.statement = statement
      for (row in batch) {
        try {
          bind(statement, row)
          statement.executeUpdate()
          connection.commit()
        }
        catch (e: SQLException) {
          connection.rollback()
          failed++
          dumpError(row, e)
        }
      }
    }
    updater.inserted(System.currentTimeMillis() - start, failed)
    batch.clear()
  }

  private fun bind(statement: RemotePreparedStatement, row: List<Any?>) {
    row.forEachIndexed { i, value ->
      if (value == null || targetTypes[i] == Types.OTHER) statement.setObject(i + 1, value) else statement.setObject(i + 1, value, targetTypes[i])
    }
  }

  private fun dumpError(row: List<Any?>, e: SQLException) {
    val path = info.errorsPath?.takeIf { it.isNotEmpty() } ?: return
    File(path).appendText("${row.joinToString(",") { it?.toString() ?: "" }}\t${e.message}\n")
  }

  companion object {
    const val BATCH_SIZE: Int = 1000
  }
}
