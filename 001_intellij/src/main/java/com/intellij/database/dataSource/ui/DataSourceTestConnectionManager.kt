package com.intellij.database.dataSource.ui

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceInfo
import com.intellij.database.dataSource.DatabaseConnectionManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.util.ErrorHandler
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.ui.awt.RelativePoint
import javax.swing.Icon
import kotlinx.coroutines.CancellationException

/** Tests the connection of the data source being edited and keeps what it found for the test connection row. */
class DataSourceTestConnectionManager(private val project: Project, private val dataSource: LocalDataSource) {
  /** The outcome of the latest test: its icon and status; none before a test. */
  class TestInfo(val icon: Icon?, val status: String?)

  /**
   * Written by testConnection and read by getInfo, which may run on another thread, so each sees
   * the latest outcome.
   */
  @Volatile
  private var latest = TestInfo(null, null)

  /**
   * Every target gets the same latest outcome.
   */
  fun getInfo(target: Any?): TestInfo = latest

  /** Connects, and fills the data source's info with the DBMS and version the server gives. */
  suspend fun testConnection(): TestInfo {
    latest = try {
      DatabaseConnectionManager.getInstance().build(project, dataSource).async(ErrorHandler()) { connection ->
        val info: DataSourceInfo = dataSource.info
        val metaData = connection.remoteMetaData
        val product = metaData?.databaseProductName
        // Matched by display name, ignoring case. No metadata, or a product name that no DBMS
        // matches, gives UNKNOWN.
        info.dbms = Dbms.allValues().firstOrNull { it.displayName.equals(product, ignoreCase = true) } ?: Dbms.UNKNOWN
        // Product and version are joined by a space and a missing one is left out: "PostgreSQL"
        // and "15.2" give "PostgreSQL 15.2".
        info.databaseVersion = DataSourceInfo.DatabaseVersion(listOfNotNull(product, metaData?.databaseProductVersion).joinToString(" "))
        info.exactVersion = connection.version
      }
      TestInfo(AllIcons.RunConfigurations.TestPassed, "Succeeded")
    }
    catch (e: CancellationException) {
      // Rethrown so that cancelling the coroutine does not show as a failed test.
      throw e
    }
    catch (e: Exception) {
      // The exception's message is the status, or its toString when it has no message.
      TestInfo(AllIcons.RunConfigurations.TestFailed, e.message ?: e.toString())
    }
    return latest
  }

  /** The details popup: printed here. */
  fun showDetails(point: RelativePoint, info: TestInfo) {
    println("[${dataSource.name}] ${info.status ?: "Not tested"}")
  }
}
