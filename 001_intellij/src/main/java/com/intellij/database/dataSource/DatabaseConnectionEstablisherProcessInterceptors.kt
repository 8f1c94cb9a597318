/*
 * Builds a proto connection on the unconfined dispatcher and offers it to each interceptor in
 * order, recording those that accept it.
 */
package com.intellij.database.dataSource

import com.intellij.database.remote.jdbc.RemoteDriver
import com.intellij.database.run.ConsoleRunConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DatabaseConnectionEstablisherProcessInterceptors(
  private val driver: RemoteDriver?,
  private val configuration: ConsoleRunConfiguration,
  private val connectionPoint: DatabaseConnectionPoint,
  private val auth: Boolean,
  private val silent: Boolean,
) {
  suspend operator fun invoke(): DatabaseConnectionInterceptor.ProtoConnection {
    return withContext(Dispatchers.Unconfined) {
      // putIfAbsent returns null only for the first call with a given driver, so initDriver is
      // true once per driver and false when driver is null.
      val initDriver = driver != null && DatabaseConnectionEstablisher.ourNewDriverTracker.putIfAbsent(driver, true) == null
      val proto = DatabaseConnectionEstablisher.createProtoConnection(configuration, connectionPoint, driver, initDriver)
      val interceptors = DatabaseConnectionEstablisher.getInterceptors(proto, auth)
      // Accepted interceptors are recorded only when proto is a ProtoConnectionImpl; otherwise
      // active is null and the add calls do nothing.
      val active = (proto as? DatabaseConnectionEstablisher.ProtoConnectionImpl)?.activeInterceptors
      for (interceptor in interceptors) {
        if (interceptor is DatabaseAuthProvider) {
          // An inapplicable auth provider is logged and skipped without being asked to intercept.
          if (!DatabaseAuthProvider.isApplicable(interceptor, proto.connectionPoint)) {
            DatabaseConnectionEstablisher.LOG.warn("Authentication `${interceptor.displayName}` is not applicable")
            continue
          }
          DatabaseConnectionEstablisher.LOG.info("Auth provider: ${interceptor.id}")
        }
        // An interceptor counts as active only when interceptConnection returns true.
        if (interceptor.interceptConnection(proto, silent)) {
          active?.add(interceptor)
        }
      }
      proto
    }
  }
}
