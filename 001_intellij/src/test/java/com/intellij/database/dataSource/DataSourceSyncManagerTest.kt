/*
 * Drives the sync manager through a replaceable executor that records the schema each refresh
 * reads and can hold a refresh until a latch opens. In the first phase, "a" is held, "b" waits
 * behind it, and "c" arrives while "b" is still waiting, so "b" is dropped and its schema is read
 * as part of "c", giving the read order a, c, b. In the second phase, a held refresh "d" is
 * stopped through stopSynchronizationAndAwait, after which its caller sees a CancellationException
 * and the data source is no longer active. Both executors are registered against one disposable
 * that the finally disposes.
 */
package com.intellij.database.dataSource

import com.intellij.database.Dbms
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.LoaderContext
import com.intellij.database.util.ObjectPath
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Disposer
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/** Refreshes of a data source through the sync manager: those queued behind a running one merge, a running one stops. */
class DataSourceSyncManagerTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Polls every 5 ms with no limit of its own; only the surrounding withTimeout ends a wait that
   * never comes true.
   */
  private suspend fun waitUntil(condition: () -> Boolean) {
    while (!condition()) delay(5)
  }

  @Test
  fun `queued refreshes merge and a running one is cancelled`() = runBlocking {
    val project = PluginRegistry.projectManager.open(dir)
    val ds = LocalDataSource().apply { name = "db"; dbms = Dbms.H2 }
    // Each refresh asks for one schema path, and the name of that path is what the executor
    // records.
    fun context(name: String) = LoaderContext(project, ds, listOf(ObjectPath.create(name, ObjectKind.SCHEMA)))
    val manager = DataSourceSyncManager.instance
    val read = CopyOnWriteArrayList<String>()
    val gate = CountDownLatch(1)
    val disposable = Disposer.newDisposable()
    // the database work of a refresh: "a" and "d" take until the gate opens or the refresh is cancelled
    DataSourceSyncManager.withDefaultExecutor(disposable) { _, path, _, _ ->
      val name = path?.name ?: return@withDefaultExecutor
      read += name
      // The latch is polled in 5 ms steps rather than awaited outright, so that checkCanceled runs
      // between polls and can throw once the refresh is cancelled.
      if (name == "a") while (!gate.await(5, TimeUnit.MILLISECONDS)) ProgressManager.checkCanceled()
    }
    try {
      withTimeout(20_000) {
        val a = async(Dispatchers.Default) { manager.tryPerformSync(context("a"), false, true) }
        waitUntil { "a" in read }
        val b = async(Dispatchers.Default) { manager.tryPerformSync(context("b"), false, true) }
        // Two active tasks means "a" is running and "b" is queued, so "c" is started while "b" is
        // still waiting and can be merged with it.
        waitUntil { manager.getActiveTaskCount(ds) == 2 }
        val c = async(Dispatchers.Default) { manager.tryPerformSync(context("c"), false, true) }
        waitUntil { b.isCompleted }
        // The caller of "b" is cancelled because its request was taken over by "c", not because it
        // failed.
        assertThrows<CancellationException> { b.await() }
        gate.countDown()
        assertNotNull(a.await())
        assertNotNull(c.await())
        // The merged refresh reads its own schema "c" first and the taken-over "b" after it.
        assertEquals(listOf("a", "c", "b"), read)

        val gate2 = CountDownLatch(1)
        read.clear()
        // This executor holds every refresh on gate2, which nothing opens, so "d" can end only by
        // being cancelled.
        DataSourceSyncManager.withDefaultExecutor(disposable) { _, path, _, _ ->
          read += path?.name ?: return@withDefaultExecutor
          while (!gate2.await(5, TimeUnit.MILLISECONDS)) ProgressManager.checkCanceled()
        }
        val d = async(Dispatchers.Default) { manager.tryPerformSync(context("d"), false, true) }
        waitUntil { "d" in read }
        // Stopping cancels the held "d", waits for it, and returns null.
        assertNull(manager.stopSynchronizationAndAwait(ds))
        assertThrows<CancellationException> { d.await() }
        assertFalse(manager.isActive(ds))
      }
    }
    finally {
      // Disposing removes the executors registered against this disposable, even when an assertion
      // failed.
      Disposer.dispose(disposable)
    }
  }
}
