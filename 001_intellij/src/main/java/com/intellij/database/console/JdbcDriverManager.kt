/*
 * Keeps a record, per data source, of the run configurations whose driver processes are running.
 * Each start adds a configuration and each termination removes one. Every call is then announced
 * synchronously to the application bus's TOPIC listeners. isRunning reports whether any
 * configuration is still recorded.
 */
package com.intellij.database.console

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.Topic
import java.util.concurrent.ConcurrentHashMap

/** The driver processes that run for the data sources; tells the [TOPIC]'s listeners when one starts and when one ends. */
object JdbcDriverManager {
  interface Listener {
    fun onStarted(dataSource: LocalDataSource, configuration: ConsoleRunConfiguration)

    fun onTerminated(dataSource: LocalDataSource, configuration: ConsoleRunConfiguration?)
  }

  @JvmField
  val TOPIC: Topic<Listener> = Topic.create("JdbcDriverManager", Listener::class.java)

  /**
   * Each value is a concurrent key set; an entry is removed once its set becomes empty.
   */
  private val running = ConcurrentHashMap<LocalDataSource, MutableSet<ConsoleRunConfiguration>>()

  /**
   * A data source that was never started or has no entry counts as not running, the same as an
   * empty set.
   */
  fun isRunning(dataSource: LocalDataSource): Boolean = !running[dataSource].isNullOrEmpty()

  @JvmStatic
  fun started(dataSource: LocalDataSource, configuration: ConsoleRunConfiguration) {
    running.computeIfAbsent(dataSource) { ConcurrentHashMap.newKeySet() }.add(configuration)
    // syncPublisher calls every listener on this thread before started returns.
    ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC).onStarted(dataSource, configuration)
  }

  @JvmStatic
  fun terminated(dataSource: LocalDataSource, configuration: ConsoleRunConfiguration?) {
    // For example, with {A, B} running, terminated(ds, A) leaves {B}. terminated(ds, B) then
    // empties the set, the lambda returns null, and the entry is dropped. Listeners are told in
    // either case.
    running.computeIfPresent(dataSource) { _, set -> set.apply { remove(configuration) }.takeUnless { it.isEmpty() } }
    ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC).onTerminated(dataSource, configuration)
  }
}
