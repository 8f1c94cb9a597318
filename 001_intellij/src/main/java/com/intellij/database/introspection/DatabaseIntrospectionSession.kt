package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.util.LoaderContext
import com.intellij.database.util.ObjectPath
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.ThrowableConsumer

/**
 * One refresh of a data source from its database: for each path of the context (the whole data source for none) it
 * takes a connection and reads the server's DBMS and version into the data source. A connection that reaches another
 * DBMS than the data source names makes the data source take that DBMS and fails the session with
 * [DbmsMismatchException]. The objects themselves are read by the DBMS's introspector, which is not in this build.
 */
abstract class DatabaseIntrospectionSession(val context: LoaderContext, val indicator: ProgressIndicator, val modality: ModalityState) {
  abstract fun performDbSpecificOperation(dbPath: ObjectPath?, silent: Boolean, operation: ThrowableConsumer<DatabaseConnection, Exception>)

  fun run() {
    val dataSource = context.dataSource
    for (path in context.paths.ifEmpty { listOf(null) }) {
      indicator.checkCanceled()
      performDbSpecificOperation(path, false) { connection ->
        dataSource.info.exactVersion = connection.version
        val product = connection.remoteMetaData?.databaseProductName
        val reached = Dbms.allValues().firstOrNull { it.displayName.equals(product, ignoreCase = true) }
        if (reached != null && reached != dataSource.dbms) {
          val expected = dataSource.dbms
          dataSource.dbms = reached
          if (expected != Dbms.UNKNOWN) throw DbmsMismatchException(expected, reached)
        }
      }
    }
  }
}
