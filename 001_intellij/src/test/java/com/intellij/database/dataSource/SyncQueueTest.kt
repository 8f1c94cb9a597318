/*
 * Tests SyncQueue directly, using a task that is keyed on a data source and merges by joining
 * lists, and a processor that signals its start and then waits on a gate. The first test shows
 * that a request waiting behind a running one is replaced when another request arrives: the
 * waiting caller is cancelled and the newcomer carries both lists, while the running one is left
 * alone. The second test stops a running refresh and checks that the data source is free
 * afterwards, including when stop is called with nothing running. Completable deferreds decide
 * when each refresh starts and ends, so each step happens in a fixed order.
 */
package com.intellij.database.dataSource

import com.intellij.database.dataSource.SyncQueue.SyncProcessor
import com.intellij.database.dataSource.SyncQueue.SyncResult
import com.intellij.database.dataSource.SyncQueue.SyncTask
import com.intellij.database.model.DasDataSource
import com.intellij.database.util.UiReporter
import com.intellij.idea.PluginRegistry
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The refresh queue of a data source: requests that wait behind a running one merge, and a running one can be stopped. */
class SyncQueueTest {
  /**
   * The queue merges tasks that share a key, and every task in these tests uses the test's one
   * data source as its key.
   */
  private class Refresh(private val key: DasDataSource, val what: List<String>) : SyncTask() {
    override fun getKey(): DasDataSource = key

    /**
     * The argument's list is appended after this task's own list; the expected ["c", "b"] shows
     * that the newer request is the receiver and the waiting one is the argument.
     */
    override fun merge(task: SyncTask): SyncTask = Refresh(key, what + (task as Refresh).what)
  }

  /** Runs until its gate opens. */
  private class Refreshing(task: Refresh, val started: CompletableDeferred<Unit>, val gate: CompletableDeferred<Unit>) : SyncProcessor<Refresh>(task) {
    /**
     * The returned result carries myTask, which for a merged refresh is the merged task, so the
     * test can read back which lists were served.
     */
    override suspend fun run(): SyncResult? = myProgress.run {
      started.complete(Unit)
      gate.await()
      SyncResult(myTask, 0)
    }

    /**
     * The action runs with a new UiReporter added to its coroutine context.
     */
    override suspend fun <T> runUnderNewReporter(action: suspend () -> T): T = withContext(UiReporter()) { action() }
  }

  private val queue = SyncQueue()
  private val ds = LocalDataSource()

  /**
   * The application is touched only for the side effect of starting it, before any test uses the
   * queue.
   */
  init {
    PluginRegistry.application
  }

  private suspend fun waitUntil(condition: () -> Boolean) {
    // Yields instead of sleeping, because on runBlocking's single thread this lets the async
    // bodies run between checks.
    while (!condition()) yield()
  }

  @Test
  fun `requests queued behind a running refresh merge into one`() = runBlocking {
    withTimeout(10_000) {
      val gates = List(3) { CompletableDeferred<Unit>() }
      val started = List(3) { CompletableDeferred<Unit>() }
      val a = async { queue.tryPerform(Refresh(ds, listOf("a")), false, true) { Refreshing(it, started[0], gates[0]) } }
      started[0].await()
      val b = async { queue.tryPerform(Refresh(ds, listOf("b")), false, true) { Refreshing(it, started[1], gates[1]) } }
      // Two active tasks means "a" is running and "b" is waiting, so "c" arrives while there is
      // something queued to merge with.
      waitUntil { queue.getActiveTaskCount(ds) == 2 }
      val c = async { queue.tryPerform(Refresh(ds, listOf("c")), false, true) { Refreshing(it, started[2], gates[2]) } }
      waitUntil { b.isCompleted }

      // b was dropped from the queue, its work taken over by c; the running a was left alone
      assertThrows<CancellationException> { runBlocking { b.await() } }
      // The count is still two: "a" running and the merged "c" waiting in place of "b".
      assertEquals(2, queue.getActiveTaskCount(ds))
      gates[0].complete(Unit)
      // The result of "a" holds only its own list, because a running task is not merged.
      assertEquals(listOf("a"), (a.await()!!.task as Refresh).what)
      gates[2].complete(Unit)
      assertEquals(listOf("c", "b"), (c.await()!!.task as Refresh).what)
      // Once "c" has finished, nothing is active for the data source and a new refresh may start.
      assertTrue(queue.isAbleToPerform(ds))
    }
  }

  @Test
  fun `a running refresh can be stopped`() = runBlocking {
    withTimeout(10_000) {
      val started = CompletableDeferred<Unit>()
      // runCatching turns the cancellation into a Result that the test can inspect, and the gate
      // is a new deferred that nothing completes, so "a" can end only by being stopped.
      val a = async { runCatching { queue.tryPerform(Refresh(ds, listOf("a")), false, true) { Refreshing(it, started, CompletableDeferred()) } } }
      started.await()
      assertEquals(listOf("a"), (queue.getActive(ds) as Refresh).what)

      // Stopping the running refresh cancels it and returns null.
      assertNull(queue.stopSynchronization(ds))
      assertTrue(a.await().exceptionOrNull() is CancellationException)
      assertTrue(queue.isAbleToPerform(ds))
      // With nothing running, awaitFinished returns null.
      assertNull(queue.awaitFinished(ds))
      // stopping with nothing running leaves the data source free for the next refresh
      assertNull(queue.stopSynchronization(ds))
      assertTrue(queue.isAbleToPerform(ds))
    }
  }
}
