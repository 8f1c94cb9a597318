/*
 * Declares credential-supplying interceptors, registered under their own extension point; the
 * establisher's getInterceptors appends them after the plain interceptors when auth is requested.
 */
package com.intellij.database.dataSource

import com.intellij.openapi.extensions.ExtensionPointName

/** An interceptor that supplies a connection's credentials. */
interface DatabaseAuthProvider : DatabaseConnectionInterceptor {
  val id: String
  val displayName: String

  fun isApplicable(point: DatabaseConnectionPoint): Boolean

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<DatabaseAuthProvider> = ExtensionPointName("com.intellij.database.connectionAuthProvider")

    /**
     * Delegates to the provider's own check, for callers from Java.
     */
    @JvmStatic
    fun isApplicable(provider: DatabaseAuthProvider, point: DatabaseConnectionPoint): Boolean = provider.isApplicable(point)
  }
}
