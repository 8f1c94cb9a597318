// Stand-in for the settings sync's client of the maker's account service, a sign-in service that is not rebuilt: no account is
// logged in here, so the status is JBA_NOT_FOUND, nothing is connected or kept, and asking the service again finds no account.
package com.intellij.cloudConfig

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair

@Service
class CloudConfigManager {
  @Volatile
  var statusInfo: StatusInfo = StatusInfo.JBA_NOT_FOUND
    private set

  @Volatile
  var isAutoUpdatePlugins: Boolean = false

  /** Why the last exchange failed. */
  val errorMessage: String? get() = null

  fun isConnectedState(): Boolean = false
  fun isLocalConnected(): Boolean = false
  fun isOfflineWithJBA(): Boolean = false
  fun hasPluginsUpdate(): Boolean = false
  fun hasPluginsAnyUpdate(): Boolean = false
  fun hasUpdateApi(): Boolean = false

  fun getInstalledUninstalledPlugins(): List<PluginState> = emptyList()
  fun getEnabledDisabledPlugins(): List<PluginState> = emptyList()

  /** Asks the service for the status again: there is still no account. */
  fun recalculateInitStatus(project: Project?) {}

  /** Asks the service for the user again, then runs [whenNotFound]: no account is found. */
  fun updateUserInfo(whenNotFound: Runnable) = whenNotFound.run()

  /** Retries the failed exchange; with no account there is none, and [onSuccess] does not run. */
  fun updateIO(onSuccess: Runnable) {}

  fun connectFirstInstance(local: Boolean, onSuccess: Runnable) {
    LOG.info("No account to connect to")
  }

  fun connectThisInstance(remote: Boolean, silent: Boolean, onSuccess: Runnable) {
    LOG.info("No account to connect to")
  }

  fun disconnect(removeData: Boolean) {}

  fun disable() {
    statusInfo = StatusInfo.DISABLED
  }

  fun executePlugins(operations: List<Pair<PluginState, PluginState.Operation>>) {}

  fun doUpdateApi() {}

  companion object {
    @JvmField
    val LOG: Logger = Logger.getInstance(CloudConfigManager::class.java)

    @JvmStatic
    fun getInstance(): CloudConfigManager = service()
  }
}
