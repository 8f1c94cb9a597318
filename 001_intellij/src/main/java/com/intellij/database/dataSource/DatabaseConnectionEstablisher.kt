package com.intellij.database.dataSource

import com.intellij.database.actions.diagnostic.JdbcLogSettings
import com.intellij.database.console.JdbcConsoleRunContext
import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.remote.jdbc.RemoteConnection
import com.intellij.database.remote.jdbc.RemoteDriver
import com.intellij.database.remote.jdbc.helpers.JdbcSettings
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.database.util.DbImplUtil
import com.intellij.database.util.ResourceRef
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.io.Serializable
import java.sql.Connection
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Makes a connection to a data source: starts its driver process unless one runs for its other connections, lets the
 * interceptors and auth providers prepare the connection, connects, and on a failure of the process starts it once more
 * and connects again.
 */
class DatabaseConnectionEstablisher(val project: Project, val dataSource: LocalDataSource, private val silent: Boolean) {
  /**
   * Replaced by the shared driver's configuration when another connection already started the
   * process. release matches entries by identity against it.
   */
  private var configuration = ConsoleRunConfiguration(project, JdbcConsoleRunContext(dataSource))
  private var driver: RemoteDriver? = null
  private lateinit var proto: DatabaseConnectionInterceptor.ProtoConnection

  suspend fun establish(): DatabaseConnection {
    // Runs off the calling thread and counts this connection as a user of the shared process.
    driver = withContext(Dispatchers.IO) { startDriver() }
    val point = object : DatabaseConnectionPoint {
      override val dataSource: LocalDataSource get() = this@DatabaseConnectionEstablisher.dataSource
    }
    proto = try {
      DatabaseConnectionEstablisherProcessInterceptors(driver, configuration, point, true, silent)()
    }
    catch (e: Throwable) {
      // The interceptors failed, so this connection's share of the process is given back before
      // rethrowing.
      release(dataSource, configuration)
      throw e
    }
    val connection = ResourceRef<DatabaseConnection>()
    try {
      DatabaseConnectionEstablisherTryConnectInner(connection, this)()
    }
    catch (e: Exception) {
      // Only a dead driver process is worth a restart. Any other failure releases the share and
      // goes to the caller.
      if (!DbImplUtil.isRemoteProcessDown(e)) {
        release(dataSource, configuration)
        throw e
      }
      DatabaseConnectionEstablisherProcessConnectionFailure(this, connection)()
    }
    try {
      DatabaseConnectionEstablisherTryConnectInnerInterceptor(connection)()
      // An empty ref after the attempts is an error, never a null result.
      val result = connection.get() ?: throw IllegalStateException("No connection to ${dataSource.name}")
      DatabaseConnectionEstablisherProcessConnected(this, result)()
      return result
    }
    catch (e: Throwable) {
      // A connection already made is closed so it also releases the process. A failure to close is
      // added as suppressed and does not replace the original.
      runCatching { (connection.get() as? AutoCloseable)?.close() }.exceptionOrNull()?.let { e.addSuppressed(it) }
      throw e
    }
  }

  /**
   * Valid only after establish has set driver and proto. Before that, driver!! throws and proto is
   * uninitialized.
   */
  fun connect(): DatabaseConnection =
    RemoteDatabaseConnection(driver!!.connect(proto.url, proto.connectionProperties, extraSettings()), configuration, proto.connectionPoint)

  /** The settings the driver process applies on connect: the driver log level and configuration of the data source. */
  private fun extraSettings(): HashMap<String, Serializable> {
    val log = JdbcLogSettings().apply { load(dataSource) }
    return HashMap<String, Serializable>().apply {
      // An unset level and an empty config are left out of the map rather than sent empty.
      log.level?.let { put(JdbcSettings.LOG_LEVEL.name, it) }
      log.config.ifEmpty { null }?.let { put(JdbcSettings.LOG_CONFIG.name, it) }
    }
  }

  /** The driver process is gone: start it again and connect once more. */
  suspend fun tryReconnect(connection: ResourceRef<DatabaseConnection>) {
    LOG.info("Driver process of ${dataSource.name} is down, starting it again")
    // The dead process is dropped from the table only if it is still the one this establisher
    // used; another establisher may have replaced it.
    synchronized(ourDrivers) { if (ourDrivers[dataSource]?.configuration === configuration) ourDrivers.remove(dataSource) }
    // With the entry gone, release stops this configuration outright instead of counting down.
    release(dataSource, configuration)
    // Starts a fresh process, or joins one started meanwhile, and counts this connection as its
    // user.
    driver = withContext(Dispatchers.IO) { startDriver() }
    DatabaseConnectionEstablisherTryConnectInner(connection, this)()
  }

  /**
   * The data source's driver process, shared by all its connections, as a driver is initialized once for them
   * ([ourNewDriverTracker]): an embedded database's files are held by one process, a second one finds them locked.
   */
  private fun startDriver(): RemoteDriver {
    val shared = synchronized(ourDrivers) {
      // Looked up and counted under one lock, so a concurrent release cannot stop the process in
      // between.
      ourDrivers.getOrPut(dataSource) { SharedDriver(configuration, configuration.startDriver()) }.apply { users++ }
    }
    // Only the establisher that started the process reports it as started.
    if (shared.configuration === configuration) JdbcDriverManager.started(dataSource, configuration)
    // Takes on the shared configuration so that release later finds the entry by identity.
    configuration = shared.configuration
    return shared.driver
  }

  /** Runs the data source's keep-alive query, when it has one, to see that the new connection answers. */
  fun maybeRunKeepAliveQuery(connection: DatabaseConnection) {
    // A missing or blank query runs nothing.
    val query = dataSource.getAdditionalProperty(KEEP_ALIVE_QUERY)?.takeIf { it.isNotBlank() } ?: return
    val statement = connection.remoteConnection.createStatement()
    try {
      statement.execute(query)
    }
    finally {
      // Closed even when the query fails; the failure still goes to the caller.
      statement.close()
    }
  }

  class ProtoConnectionImpl(override val runConfiguration: ConsoleRunConfiguration,
                            override val connectionPoint: DatabaseConnectionPoint,
                            val initDriver: Boolean) : DatabaseConnectionInterceptor.ProtoConnection {
    /**
     * Interceptors may rewrite the URL. A point with no URL starts from the empty string.
     */
    override var url: String = connectionPoint.url ?: ""
    override val connectionProperties: Properties = Properties()
    val activeInterceptors: MutableList<DatabaseConnectionInterceptor> = ArrayList()
  }

  /** A hook run with each remote connection made; tests set it. */
  class Interception<T> {
    @Volatile
    var interceptor: (T) -> Unit = {}
  }

  /** A data source's driver process and the number of connections over it. */
  private class SharedDriver(val configuration: ConsoleRunConfiguration, val driver: RemoteDriver) {
    /**
     * Guarded by the lock on ourDrivers. The process stops when this count reaches zero.
     */
    var users = 0
  }

  /** A connection inside the driver process; closing the last one over the process stops it. */
  private class RemoteDatabaseConnection(private val remote: RemoteConnection,
                                         private val configuration: ConsoleRunConfiguration,
                                         override val connectionPoint: DatabaseConnectionPoint) : DatabaseConnection, AutoCloseable {
    override fun getJdbcConnection(): Connection = RemoteConnectionJdbcView.of(remote)

    override fun getRemoteConnection(): RemoteConnection = remote

    override fun close() {
      try {
        remote.close()
      }
      finally {
        // Released even when closing the remote side throws, so the user count cannot stay raised.
        release(connectionPoint.dataSource, configuration)
      }
    }
  }

  companion object {
    @JvmField
    val LOG: Logger = Logger.getInstance(DatabaseConnectionEstablisher::class.java)

    /** The additional property of a data source that holds its keep-alive query. */
    const val KEEP_ALIVE_QUERY: String = "keep-alive.query"

    /**
     * Keyed by data source. Every access is synchronized on the map itself.
     */
    private val ourDrivers = HashMap<LocalDataSource, SharedDriver>()

    /** One connection over the driver process is gone: the last one stops it. */
    private fun release(dataSource: LocalDataSource, configuration: ConsoleRunConfiguration) {
      synchronized(ourDrivers) {
        val shared = ourDrivers[dataSource]?.takeIf { it.configuration === configuration }
        // Other users remain, so the process keeps running.
        if (shared != null && --shared.users > 0) return
        // With no matching entry, the given configuration is still stopped below.
        if (shared != null) ourDrivers.remove(dataSource)
      }
      configuration.stop()
      JdbcDriverManager.terminated(dataSource, configuration)
    }

    @JvmField
    val GOT_REMOTE_CONNECTION: Interception<RemoteConnection?> = Interception()

    /** The drivers that were initialized, so that only the first connection over one does it. */
    @JvmField
    val ourNewDriverTracker: ConcurrentHashMap<RemoteDriver, Boolean> = ConcurrentHashMap()

    @JvmStatic
    fun createProtoConnection(configuration: ConsoleRunConfiguration, connectionPoint: DatabaseConnectionPoint,
                              driver: RemoteDriver?, initDriver: Boolean): DatabaseConnectionInterceptor.ProtoConnection {
      if (initDriver) LOG.info("New driver for ${connectionPoint.dataSource.name}")
      return ProtoConnectionImpl(configuration, connectionPoint, initDriver)
    }

    /** The registered interceptors, then, for an authenticated connection, the auth providers. */
    @JvmStatic
    fun getInterceptors(proto: DatabaseConnectionInterceptor.ProtoConnection, auth: Boolean): List<DatabaseConnectionInterceptor> =
      DatabaseConnectionInterceptor.EP_NAME.extensionList + (if (auth) DatabaseAuthProvider.EP_NAME.extensionList else emptyList())
  }
}
