package com.intellij.database.dataSource.connection.statements

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.remote.jdbc.RemoteStatement

/** Statements over a connection made through the driver process. */
class SmartStatements private constructor(private val connection: DatabaseConnection) {
  /**
   * Makes a new wrapper on each call; nothing remote is made until it runs.
   */
  fun simple(configuration: Configuration): SmartStatement<String> = SmartStatement(connection, configuration)

  companion object {
    @JvmStatic
    fun poweredBy(connection: DatabaseConnection): SmartStatements = SmartStatements(connection)

    /** The connection, for statements of the department's work; its statements are made as for any other. */
    @JvmStatic
    fun purposed(connection: DatabaseConnection, department: DGDepartment): DatabaseConnection = connection
  }
}

/** How statements are made; one plain kind here. */
class Configuration private constructor() {
  companion object {
    @JvmField
    val default: Configuration = Configuration()
  }
}

enum class StandardExecutionMode { GENERIC }

open class SmartStatement<T>(protected val connection: DatabaseConnection, protected val configuration: Configuration) {
  /** A statement that keeps its remote statement for all the SQL it is given. */
  fun reuse(): ReusableSmartStatement<T> = ReusableSmartStatement(connection, configuration)
}

class ReusableSmartStatement<T>(connection: DatabaseConnection, configuration: Configuration)
  : SmartStatement<T>(connection, configuration) {
  /**
   * Made on first use and then kept for all later SQL, so the batch built by addBatch runs on the
   * statement executeBatch uses.
   */
  private var statement: RemoteStatement? = null

  private fun statement(): RemoteStatement = statement ?: connection.remoteConnection.createStatement().also { statement = it }

  /** Errors of the statements are thrown to the caller. */
  fun noisy(): ReusableSmartStatement<T> = this

  fun execute(sql: T, mode: StandardExecutionMode): ResultsProducer {
    val statement = statement()
    // execute's result tells whether the first result is a result set; ExecutedResults starts from
    // it.
    return ExecutedResults(statement, statement.execute(sql.toString()))
  }

  fun addBatch(sql: T) = statement().addBatch(sql.toString())

  /**
   * All counts come back at once and are read back one per advance().
   */
  fun executeBatch(): ResultsProducer = BatchResults(statement().executeBatch())
}

/** The results of a run, one after another: [advance] moves to the next, [processCurrent] reads it. */
abstract class ResultsProducer : AutoCloseable {
  abstract fun advance(): Boolean

  /** The update count of the current result; -1 for a result set. */
  protected abstract fun currentUpdateCount(): Int

  fun <R> processCurrent(processor: ResultsProcessor<R>): R = processor.process(currentUpdateCount())

  /**
   * Closing releases nothing; the remote statement stays with its ReusableSmartStatement.
   */
  override fun close() {}
}

private class ExecutedResults(private val statement: RemoteStatement, private var isResultSet: Boolean) : ResultsProducer() {
  private var started = false

  override fun advance(): Boolean {
    // The first advance reports the result execute already produced; later ones move on with
    // getMoreResults.
    if (started) isResultSet = statement.moreResults
    started = true
    // Results end when the current one is neither a result set nor an update count (getUpdateCount
    // of -1), as JDBC defines it.
    return isResultSet || statement.updateCount != -1
  }

  override fun currentUpdateCount(): Int = if (isResultSet) -1 else statement.updateCount
}

private class BatchResults(private val counts: IntArray) : ResultsProducer() {
  /**
   * Starts before the first result; counts[index] is read only after advance returned true.
   */
  private var index = -1

  override fun advance(): Boolean = ++index < counts.size

  /**
   * A batch count may be Statement.SUCCESS_NO_INFO (-2) or EXECUTE_FAILED (-3).
   */
  override fun currentUpdateCount(): Int = counts[index]
}

fun interface ResultsProcessor<R> {
  fun process(updateCount: Int): R
}

/**
 * Example: updateCount(0) gives 0 for a result set and 5 for five rows updated.
 */
object StandardResultsProcessors {
  /** The update count, or [noCount] for a result set. */
  @JvmStatic
  fun updateCount(noCount: Int): ResultsProcessor<Int> = ResultsProcessor { if (it == -1) noCount else it }

  /** The update count as the driver gives it, the batch's SUCCESS_NO_INFO and EXECUTE_FAILED included. */
  @JvmField
  val UPDATE_COUNT: ResultsProcessor<Int> = ResultsProcessor { it }
}
