package com.intellij.database.dataSource

import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.database.access.DatabaseCredentials
import com.intellij.openapi.project.Project
import java.util.Properties

/** Takes part in making a connection: may change its URL and properties (a tunnel, credentials) before it is made. */
interface DatabaseConnectionInterceptor {
  /** Whether it took part in this connection. */
  fun interceptConnection(proto: ProtoConnection, silent: Boolean): Boolean

  /** A connection about to be made. */
  interface ProtoConnection {
    val runConfiguration: ConsoleRunConfiguration
    val connectionPoint: DatabaseConnectionPoint
    /**
     * Mutable so that each interceptor may rewrite it. Later interceptors see the earlier changes.
     */
    var url: String
    /**
     * Shared by all interceptors. connect passes these properties to the driver.
     */
    val connectionProperties: Properties
    val project: Project get() = runConfiguration.project
    /** The secrets the connection is made with. */
    val credentials: DatabaseCredentials get() = DatabaseCredentials.getInstance()
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<DatabaseConnectionInterceptor> = ExtensionPointName("com.intellij.database.connectionInterceptor")
  }
}
