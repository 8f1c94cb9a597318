// Stand-in for the data source editor's shared state (the host's editor framework): the edited data source, the parser of its URL, user data whose changes the editors hear.
package com.intellij.database.dataSource.url

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope

class DataInterchange(private val project: Project, private val coroutineScope: CoroutineScope, private val dataSource: LocalDataSource) : UserDataHolder {
  private val userData = ConcurrentHashMap<Key<*>, Any>()
  private val listeners = CopyOnWriteArrayList<UserDataListener>()

  interface UserDataListener {
    fun userDataChanged(changed: Key<*>)
  }

  fun getProject(): Project = project

  fun getCoroutineScope(): CoroutineScope = coroutineScope

  /** The data source as the editor's fields have it. */
  fun getDataSourceRef(): LocalDataSource = dataSource

  /** The parser of the URL template in use: here the one of the server URL the data source has, none for another URL. */
  fun getActiveParser(): JdbcUrlParser? = JdbcUrlParserUtil.parsed(dataSource)

  /** A new data source made from the editor's fields, to connect with without touching the edited one. */
  fun buildDataSource(): LocalDataSource = LocalDataSource().also {
    it.name = dataSource.name
    it.dbms = dataSource.dbms
    it.driverClass = dataSource.driverClass
    it.url = dataSource.url
    it.username = dataSource.username
    it.classpathElements = dataSource.classpathElements
    it.databaseDriver = dataSource.databaseDriver
    it.vmOptions = dataSource.vmOptions
    it.workingDir = dataSource.workingDir
  }

  /** No credential store here: a connection takes what the data source has. */
  fun getCredentials(): Any? = null

  fun addUserDataListener(listener: UserDataListener, parent: Disposable) {
    listeners += listener
    Disposer.register(parent) { listeners -= listener }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = userData[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) userData.remove(key) else userData[key] = value
    for (listener in listeners) listener.userDataChanged(key)
  }

  companion object {
    /** Set when the user moves between the editor's fields. */
    @JvmField
    val ACTIVITY: Key<Any> = Key.create("DataInterchange.ACTIVITY")
  }
}

/** How wide an editor's field is. */
enum class FieldSize { LARGE }
