package com.intellij.database.access

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.ConcurrentHashMap

/**
 * The secrets data sources connect with (the SSL key's passphrase, the SSH password), by data source; kept while the
 * IDE runs (the credential store that would keep them longer is not in the repository).
 */
open class DatabaseCredentials {
  /**
   * Keyed by the data source's uniqueId and the kind, so each data source holds one secret of each
   * kind.
   */
  private val secrets = ConcurrentHashMap<Pair<String, String>, OneTimeString>()

  protected open fun getSecret(dataSource: LocalDataSource, kind: String): OneTimeString? = secrets[dataSource.uniqueId to kind]

  protected fun setSecret(dataSource: LocalDataSource, kind: String, value: OneTimeString?) {
    // ConcurrentHashMap takes no null values, so null means remove.
    if (value == null) secrets.remove(dataSource.uniqueId to kind) else secrets[dataSource.uniqueId to kind] = value
  }

  fun getSslPassphrase(dataSource: LocalDataSource): OneTimeString? = getSecret(dataSource, SSL_PASSPHRASE)

  fun setSslPassphrase(dataSource: LocalDataSource, value: OneTimeString?) = setSecret(dataSource, SSL_PASSPHRASE, value)

  fun getSshPassword(dataSource: LocalDataSource): OneTimeString? = getSecret(dataSource, SSH_PASSWORD)

  fun setSshPassword(dataSource: LocalDataSource, value: OneTimeString?) = setSecret(dataSource, SSH_PASSWORD, value)

  /** Secrets kept for one connection attempt: read through to [parent], set only here. */
  internal class OneTime(private val parent: DatabaseCredentials) : DatabaseCredentials() {
    // Its own secret wins. Setting null here only removes its own, so the parent's secret shows
    // through again.
    override fun getSecret(dataSource: LocalDataSource, kind: String): OneTimeString? =
      super.getSecret(dataSource, kind) ?: parent.getSecret(dataSource, kind)
  }

  companion object {
    private const val SSL_PASSPHRASE = "ssl.passphrase"
    private const val SSH_PASSWORD = "ssh.password"

    @JvmStatic
    fun getInstance(): DatabaseCredentials = ApplicationManager.getApplication().getService(DatabaseCredentials::class.java)
  }
}
