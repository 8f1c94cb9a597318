/*
 * Wraps a RemoteConnection in java.sql interfaces built as dynamic proxies. `of` makes the
 * Connection, and its statements, result sets, arrays and metadata are proxies made by `view` too.
 * Each proxy dispatches on the called method's name to a handler that forwards to the remote
 * object. A method with no branch throws SQLFeatureNotSupportedException. A result set keeps the
 * current row locally, fetched once per `next`. Its getters convert from that row, so reads by
 * column index make no further remote calls.
 */
package com.intellij.database.dataSource

import com.intellij.database.remote.jdbc.RemoteConnection
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData
import com.intellij.database.remote.jdbc.RemotePreparedStatement
import com.intellij.database.remote.jdbc.RemoteResultSet
import com.intellij.database.remote.jdbc.RemoteStatement
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.rmi.RemoteException
import java.sql.Connection
import java.sql.DatabaseMetaData
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.SQLFeatureNotSupportedException
import java.sql.Statement
import java.sql.Types

/**
 * A connection inside the driver process seen through java.sql, for the code that reads with plain JDBC (the
 * introspector's queries): statements run in the process, rows come over with their values as the driver gives them.
 * Closing the view leaves the connection open: the one who leased it closes it.
 */
internal object RemoteConnectionJdbcView {
  private val RAW = RemoteResultSet.DataRetrievingOptions(true, Int.MAX_VALUE)

  /**
   * Dispatch goes by method name alone, so overloads share a branch. For example, every
   * prepareStatement overload prepares from its first argument only, and the rest are not read.
   */
  fun of(remote: RemoteConnection): Connection = view(Connection::class.java) { m, a ->
    when (m.name) {
      "prepareStatement" -> statement(PreparedStatement::class.java, remote.prepareStatement(a[0] as String))
      "createStatement" -> statement(Statement::class.java, remote.createStatement())
      "getMetaData" -> metaData(remote.metaData)
      "getCatalog" -> remote.catalog
      "getSchema" -> remote.schema
      "setSchema" -> { remote.schema = a[0] as String? }
      "getAutoCommit" -> remote.autoCommit
      "setAutoCommit" -> { remote.autoCommit = a[0] as Boolean }
      "commit" -> remote.commit()
      "rollback" -> remote.rollback()
      "close" -> null
      else -> unsupported(m)
    }
  }

  private fun <S : Statement> statement(type: Class<S>, remote: RemoteStatement): S = view(type) { m, a ->
    val prepared = remote as? RemotePreparedStatement
    when {
      // The no-argument form of a prepared statement runs its own SQL; a call with a SQL argument
      // goes to the remote statement. The branch order matters: testing the empty-argument form
      // first keeps a[0] from being read when there is none.
      m.name == "executeQuery" && a.isEmpty() && prepared != null -> resultSet(prepared.executeQuery())
      m.name == "executeQuery" -> resultSet(remote.executeQuery(a[0] as String))
      m.name == "execute" && a.isEmpty() && prepared != null -> prepared.execute()
      m.name == "execute" -> remote.execute(a[0] as String)
      m.name == "executeUpdate" && a.isEmpty() && prepared != null -> prepared.executeUpdate()
      m.name == "executeUpdate" -> remote.executeUpdate(a[0] as String)
      // setNull comes before the general setter branch because its second argument is a SQL type,
      // not a value.
      m.name == "setNull" && prepared != null -> prepared.setNull(a[0] as Int, a[1] as Int)
      // The general branch covers two-argument setters whose first argument is an int index. For
      // example, setInt(2, 5) becomes setObject(2, 5).
      m.name.startsWith("set") && a.size == 2 && prepared != null && m.parameterTypes[0] == Int::class.java ->
        prepared.setObject(a[0] as Int, a[1])
      m.name == "close" -> remote.close()
      else -> unsupported(m)
    }
  }

  private fun resultSet(remote: RemoteResultSet): ResultSet {
    // The row stays empty until `next` returns true, so a getter called earlier finds no column
    // and throws.
    var row: Array<Any?> = emptyArray()
    var lastWasNull = false
    // Labels are fetched from the remote metadata only on the first lookup by name. They are
    // lowercased so that matching ignores case.
    val labels by lazy { remote.metaData.let { md -> (1..md.columnCount).map { md.getColumnLabel(it).lowercase() } } }
    fun value(column: Any): Any? {
      // A name is turned into a 1-based index. With labels [id, name], "NAME" gives 2. An unknown
      // name gives -1 + 1 = 0, which fails the range check below.
      val index = if (column is Int) column else labels.indexOf((column as String).lowercase()) + 1
      if (index !in 1..row.size) throw SQLException("No column $column")
      return row[index - 1].also { lastWasNull = it == null }
    }
    return view(ResultSet::class.java) { m, a ->
      when (m.name) {
        "next" -> remote.next().also { if (it) row = remote.getCurrentRow(RAW) }
        "wasNull" -> lastWasNull
        "getObject" -> value(a[0]!!)
        "getString" -> value(a[0]!!)?.toString()
        "getBoolean" -> when (val v = value(a[0]!!)) {
          // A SQL NULL reads as false, as a JDBC getter of a primitive does. A text value is true
          // only for one of the listed words, in any case.
          null -> false
          is Boolean -> v
          is Number -> v.toInt() != 0
          else -> v.toString().lowercase() in setOf("t", "true", "1", "y", "yes")
        }
        "getInt", "getLong", "getShort", "getByte", "getDouble", "getFloat" -> number(value(a[0]!!), m.returnType)
        "getArray" -> value(a[0]!!)?.let(::array)
        "close" -> remote.close()
        else -> unsupported(m)
      }
    }
  }

  private fun number(value: Any?, type: Class<*>): Any {
    // Null reads as 0 and a Boolean as 1 or 0. Any other non-number is parsed from its text, so
    // "42" through getInt gives BigDecimal 42 and then 42. The target is chosen by the getter's
    // primitive return type, and getDouble takes the else branch.
    val n = value as? Number ?: (value as? Boolean)?.let { if (it) 1 else 0 } ?: value?.toString()?.toBigDecimal() ?: 0
    return when (type) {
      Int::class.java -> n.toInt()
      Long::class.java -> n.toLong()
      Short::class.java -> n.toShort()
      Byte::class.java -> n.toByte()
      Float::class.java -> n.toFloat()
      else -> n.toDouble()
    }
  }

  /** An array value comes over as its elements. */
  private fun array(value: Any): java.sql.Array = view(java.sql.Array::class.java) { m, _ ->
    when (m.name) {
      "getArray" -> value as? Array<*> ?: throw SQLException("Not an array: $value")
      "getBaseType" -> Types.OTHER
      "free" -> null
      else -> unsupported(m)
    }
  }

  private fun metaData(remote: RemoteDatabaseMetaData): DatabaseMetaData = view(DatabaseMetaData::class.java) { m, _ ->
    when (m.name) {
      "getDatabaseProductName" -> remote.databaseProductName
      "getDatabaseProductVersion" -> remote.databaseProductVersion
      "getDatabaseMajorVersion" -> versionPart(remote.databaseProductVersion, 0)
      "getDatabaseMinorVersion" -> versionPart(remote.databaseProductVersion, 1)
      "getDriverVersion" -> remote.driverVersion
      "getDriverMajorVersion" -> versionPart(remote.driverVersion, 0)
      "getDriverMinorVersion" -> versionPart(remote.driverVersion, 1)
      "getUserName" -> remote.userName
      "supportsBatchUpdates" -> remote.supportsBatchUpdates()
      else -> unsupported(m)
    }
  }

  /** A number of the leading version of the text ("16.4 (Debian 16.4-1)": 16, 4). */
  private fun versionPart(text: String?, index: Int): Int =
    Regex("\\d+(\\.\\d+)*").find(text ?: "")?.value?.split('.')?.getOrNull(index)?.toInt() ?: 0

  /**
   * SQLFeatureNotSupportedException is a SQLException, so callers that catch the JDBC exception
   * also get these. The message names the interface and the method.
   */
  private fun unsupported(m: Method): Nothing = throw SQLFeatureNotSupportedException("${m.declaringClass.simpleName}.${m.name} over the driver process")

  /** A proxy of the JDBC interface; the driver process's RemoteException comes out as the SQLException JDBC declares. */
  private fun <T> view(type: Class<T>, handler: (Method, Array<Any?>) -> Any?): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, m, args ->
      when (m.name) {
        "toString" -> "${type.simpleName} over the driver process"
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === args!![0]
        else -> try {
          // toString, hashCode and equals are answered on the proxy itself, so they never reach a
          // handler, whose else branch would reject them. A method with no arguments passes null
          // args, which becomes an empty array here.
          handler(m, args ?: emptyArray())
        }
        catch (e: RemoteException) {
          // RemoteException is checked and not declared by the JDBC methods. Without this
          // conversion, the proxy would wrap it in UndeclaredThrowableException.
          throw SQLException(e.message, e)
        }
      }
    })
}
