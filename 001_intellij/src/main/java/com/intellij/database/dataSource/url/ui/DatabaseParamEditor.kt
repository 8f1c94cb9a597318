/*
 * Offers completion of database names for a data source by connecting to its server and listing
 * the databases there. A listener on the DataInterchange clears cached variants whenever the URL
 * (with its database parameter blanked) or the username changes. getVariants connects to that
 * database-less URL without prompting for a password and loads the list through the data source's
 * dialect. Auto-popup completion stays silent until one load has succeeded.
 */
package com.intellij.database.dataSource.url.ui

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.database.DatabaseBundle
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionManager
import com.intellij.database.dataSource.connection.ConnectionRequestor
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.dataSource.connection.statements.SmartStatements
import com.intellij.database.dataSource.url.DataInterchange
import com.intellij.database.dataSource.url.JdbcUrlParser
import com.intellij.database.dataSource.url.JdbcUrlParserUtil
import com.intellij.database.util.AsyncUtil
import com.intellij.database.util.DbImplUtil
import com.intellij.database.util.ErrorHandler
import com.intellij.database.util.tryToLoadDatabaseList
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.util.Comparing
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.annotations.NonNls

class DatabaseParamEditor(label: @NlsContexts.Label String, interchange: DataInterchange) :
  CompletionParamEditor<DatabaseParamEditor.DatabaseInfo>(label, interchange) {
  /**
   * Set only after a successful load; until then only explicitly invoked completion reaches
   * super.onCompletion.
   */
  private var myCompletionActivated = false

  init {
    this.updateTitle = DatabaseBundle.message("progress.title.refreshing.databases.list")
    this.forceRefresh = DatabaseBundle.message("action.refresh.databases.list.text")
    this.setSupersedeTasks(true)
    this.validateOnDirtyCompletion = true
    interchange.addUserDataListener(object : DataInterchange.UserDataListener {
      // Last URL-plus-username key seen; it starts null, so the first ACTIVITY event with a URL
      // always resets the variants.
      private var prev: String? = null

      override fun userDataChanged(changed: Key<*>) {
        if (changed !== DataInterchange.ACTIVITY) return
        val parser = interchange.getActiveParser()
        if (parser == null) return
        val dataSource = interchange.getDataSourceRef()
        if (dataSource.getUrl() == null) return
        val sparser = parser.createStateful()
        sparser.setUrlText(dataSource.getUrl()!!)
        // Blanking the database keeps the key stable when only the database changes: moving from
        // database a to b keeps the cached list, while a new host or user resets it.
        sparser.setParameter("database", "")
        val key: @NonNls StringBuilder = StringBuilder()
        key.append(sparser.getUrlText())
        key.append(dataSource.getUsername())
        // Comparing.equal tolerates the null initial value of prev.
        if (!Comparing.equal(prev, key.toString())) {
          prev = key.toString()
          resetVariants()
        }
      }
    }, this)
  }

  protected override fun getText(item: DatabaseInfo): String {
    return item.name
  }

  override fun onCompletion(parameters: CompletionParameters) {
    // Auto-popups are dropped before the first successful load, so typing does not open a
    // connection on its own.
    if (parameters.isAutoPopup() && !myCompletionActivated) return

    super.onCompletion(parameters)
  }

  override suspend fun getVariants(options: Map<Key<*>, Any?>, handler: ErrorHandler): List<DatabaseInfo> {
    val dataSource = interchange.buildDataSource()
    val parser: JdbcUrlParser? = JdbcUrlParserUtil.stateful(interchange.getActiveParser())
    // Without a parser or URL no connection is attempted and completion is empty.
    if (parser == null || StringUtil.isEmpty(dataSource.getUrl())) return emptyList()

    // connect without a specific database so that all of them can be listed
    parser.setUrlText(dataSource.getUrl()!!)
    parser.setParameter("database", "")
    dataSource.setUrl(parser.getUrlText())

    try {
      // Anonymous requestor, no password prompt, credentials taken from the interchange's store.
      val dbs =
        DatabaseConnectionManager.getInstance().build(interchange.getProject(), dataSource).setRequestor(ConnectionRequestor.Anonymous())
          .setAskPassword(false).setCredentialsStore(interchange.getCredentials())
          .async(handler,
                 { connection: DatabaseConnection ->
                   val purposedConnection = SmartStatements.purposed(connection, DGDepartment.INTROSPECTION)
                   DbImplUtil.getDatabaseDialect(dataSource).tryToLoadDatabaseList(purposedConnection)
                 })

      myCompletionActivated = true
      // Wraps each returned name; a null name throws here and is handled by the catch below.
      return dbs.map { name -> DatabaseInfo(name!!) }
    }
    catch (e: Throwable) {
      // Any failure, including one from the connection, is reported to the handler with the data
      // source, then rethrown as ProcessCanceledException.
      AsyncUtil.addUnhandledError(handler, e, dataSource)
      throw ProcessCanceledException()
    }
  }

  /**
   * Equality and hash use the name only, and the javaClass check keeps instances of other classes
   * from comparing equal.
   */
  class DatabaseInfo(var name: String) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other == null || javaClass != other.javaClass) return false

      return name == (other as DatabaseInfo).name
    }

    override fun hashCode(): Int {
      return name.hashCode()
    }
  }
}
