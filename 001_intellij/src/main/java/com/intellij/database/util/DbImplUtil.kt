package com.intellij.database.util

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DataSourceSchemaMapping
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.basic.BasicRoot
import com.intellij.util.containers.JBIterable
import com.intellij.util.containers.JBTreeTraverser
import java.rmi.ConnectException
import java.rmi.ConnectIOException
import java.rmi.NoSuchObjectException
import java.rmi.UnmarshalException

object DbImplUtil {
  /** The databases and schemas the data source introspects: its scope, or the default one where it sets none. */
  @JvmStatic
  fun getIntrospectionScope(dataSource: LocalDataSource?): TreePattern =
    dataSource?.introspectionScope?.takeIf { it.isNotEmpty() } ?: DataSourceSchemaMapping.DEFAULT_SCOPE

  /**
   * The model's objects that the scope shows: none under a database or schema that it leaves out. An empty scope shows
   * what the introspectors read by default.
   */
  @JvmStatic
  fun traverseVisibleObjects(traverser: JBTreeTraverser<DasObject>, scope: TreePattern): JBIterable<DasObject> {
    val shown = scope.takeIf { it.isNotEmpty() } ?: DataSourceSchemaMapping.DEFAULT_SCOPE
    // The root and everything that is no namespace always pass; a database or schema the scope
    // rejects is not expanded, which hides all below it.
    return traverser.expandAndFilter { it !is BasicNamespace || it is BasicRoot || DataSourceSchemaMapping.matches(shown, it) }.traverse()
  }

  /** The DBMS whose SQL the data source speaks. */
  @JvmStatic
  fun getDatabaseDialect(dataSource: LocalDataSource): Dbms = dataSource.dbms

  /** Whether the error says the driver process is gone (its RMI objects can no longer be reached). */
  @JvmStatic
  fun isRemoteProcessDown(e: Throwable): Boolean = generateSequence(e) { it.cause }.any {
    // A match anywhere in the cause chain counts.
    it is ConnectException || it is ConnectIOException || it is NoSuchObjectException || it is UnmarshalException
  }
}

/** The databases of the server the connection reaches, by the DBMS's catalog; the connection's own for a DBMS without one here. */
fun Dbms.tryToLoadDatabaseList(connection: DatabaseConnection): List<String> {
  val query = when {
    isPostgres -> "select datname from pg_catalog.pg_database where datallowconn and not datistemplate order by datname"
    isMysql -> "select schema_name from information_schema.schemata order by schema_name"
    isMicrosoft -> "select name from sys.databases order by name"
    else -> return listOfNotNull(connection.remoteConnection.catalog)
  }
  connection.jdbcConnection.createStatement().use { statement ->
    val rs = statement.executeQuery(query)
    // Reads the first column of each row until the rows run out; closing the statement also closes
    // rs.
    return generateSequence { if (rs.next()) rs.getString(1) else null }.toList()
  }
}
