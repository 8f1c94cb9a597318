package com.intellij.database.dbimport

import com.intellij.database.DatabaseNotifications
import com.intellij.database.Dbms
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.remote.jdbc.RemoteConnection
import com.intellij.database.scripting.NamingServices
import com.intellij.database.statistic.DialogActivity
import com.intellij.database.statistic.ImportActivity
import com.intellij.database.statistic.Result
import com.intellij.database.util.ErrorHandler
import com.intellij.database.util.Version
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.ui.MessageType

/** What importing into one DBMS can do, and the import run. */
open class ImportManager(val dbms: Dbms, val version: Version?) {
  /**
   * Whether constraints and triggers can be turned off for the time of an import (MySQL's foreign key checks,
   * PostgreSQL's replication role).
   */
  open val isSupportFastMode: Boolean get() = dbms.isMysql || dbms.isPostgres

  /**
   * Runs one import over the target data source's import session: creates the new target table with its script,
   * then copies the source's rows with a [ReaderTask]. The usage statistics time it as an activity of [dialogActivity]
   * (of its own when there is no dialog); a notification tells the counts.
   */
  internal fun importData(info: ImportInfo, source: ReaderTask.Source, dialogActivity: DialogActivity?, indicator: ProgressIndicator?): Result {
    val project = info.context.project
    val activity = ImportActivity(dialogActivity)
    activity.started(project)
    val updater = ImportIndicatorUpdater(indicator)
    var result = Result.FAILED
    try {
      // With no data source there is nothing to import into. The result stays FAILED and the
      // finally still records the activity, but no notification is shown.
      val dataSource = info.context.dataSource ?: return result
      val facade = DatabaseSessionManager.getFacade(project, dataSource, null, null, true, ErrorHandler(), DGDepartment.DATA_IMPORT)
      result = facade.runSync { connectionInfo ->
        val connection = connectionInfo.remoteConnection
        // The create script runs only for a new table, before any row is inserted, on the same
        // connection as the inserts.
        if (!info.type.tableExists()) info.createScript.forEach { execute(connection, it) }
        val task = ReaderTask(info, source, updater)
        // The INSERT names only the columns that take a source column, in the task's order, which
        // is the order bind uses.
        inFastMode(connection, info.disableConstraints) { task.run(connection, insertStatement(info.table, task.targetColumns)) }
      } as Result
    }
    catch (e: Exception) {
      LOG.warn("Import into ${info.table.name} failed", e)
      notify(info, "Import into ${info.table.name} failed: ${e.message}", MessageType.ERROR)
      // After a failure the error notification is the only one; no counts are shown.
      return result
    }
    finally {
      // Recorded on every way out: success, failure, cancel or an early return.
      activity.finished(updater, info, source, result)
    }
    // Rows read minus rows refused: 2500 read with 3 refused gives "2497 of 2500 rows imported".
    val imported = updater.lines - updater.failedLines
    notify(info, "${info.table.name}: $imported of ${updater.lines} rows imported" +
                 (if (result == Result.CANCELLED) ", cancelled" else ""), if (updater.failedLines == 0L) MessageType.INFO else MessageType.WARNING)
    return result
  }

  /** The INSERT of one row of values (as parameters) into the columns of the table, named as the script of its model names them. */
  fun insertStatement(table: BasicLikeTable, columns: List<String>): String {
    val naming = NamingServices.getNamingService(table.model, null)
    // An empty or missing schema name is left out, so the table is named alone. Each part is
    // written as the model's naming service scripts names.
    val name = listOfNotNull(table.schema?.name?.takeIf { it.isNotEmpty() }, table.name).joinToString(".") { naming.nameToScript(it) }
    // One '?' per column: columns a and b of s.t give "insert into s.t (a, b) values (?, ?)", with
    // names quoted where the naming requires it.
    return "insert into $name (${columns.joinToString { naming.nameToScript(it) }}) values (${columns.joinToString { "?" }})"
  }

  private fun <T> inFastMode(connection: RemoteConnection, on: Boolean, block: () -> T): T {
    val (off, restore) = when {
      // Without the flag, or on a DBMS with no fast mode, the block runs with no session setting
      // changed.
      !on || !isSupportFastMode -> return block()
      // MySQL: foreign key checks are off for the session while the block runs.
      dbms.isMysql -> "set foreign_key_checks = 0" to "set foreign_key_checks = 1"
      else -> "set session_replication_role = replica" to "set session_replication_role = default"
    }
    // Turned off before the block and set to 1 or default in finally, so the session does not keep
    // it when the import fails.
    execute(connection, off)
    try {
      return block()
    }
    finally {
      execute(connection, restore)
    }
  }

  private fun execute(connection: RemoteConnection, sql: String) {
    val statement = connection.createStatement()
    try {
      statement.execute(sql)
    }
    finally {
      // Closed even when the statement fails.
      statement.close()
    }
  }

  private fun notify(info: ImportInfo, message: String, type: MessageType) {
    DatabaseNotifications.DATABASE_EXECUTION_GROUP.createNotification(message, type).notify(info.context.project)
  }

  companion object {
    private val LOG = Logger.getInstance(ImportManager::class.java)

    @JvmStatic
    fun of(dbms: Dbms, version: Version?): ImportManager = ImportManager(dbms, version)
  }
}
