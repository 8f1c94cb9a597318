/*
 * Runs suspending tasks one at a time, lowest priority value first, and lets equal tasks share a
 * result. request checks the cache, enqueues an element and launches flushQueue. Under flushMutex,
 * flushQueue releases each element in turn, waits until request reports completion, then passes a
 * non-null result to equal tasks still queued.
 */
package com.intellij.lang.typescript.compiler

import com.google.gson.JsonObject
import com.intellij.util.containers.FixedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Collections
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

class PrioritySuspendingTaskQueue<TaskT, ResponseT : Any>(private val cs: CoroutineScope)
    where TaskT: PrioritySuspendingTaskQueue.Task<ResponseT>, TaskT: Comparable<TaskT> {

  private val queue = PriorityBlockingQueue<QueueElement<TaskT, ResponseT>>()

  private val flushMutex = Mutex()

  private val order = AtomicInteger()

  /**
   * Keyed by TaskT equals and hashCode, so equal tasks share one entry; only non-null results are
   * stored.
   */
  private val cache: MutableMap<TaskT, ResponseT> = Collections.synchronizedMap(FixedHashMap(50))

  interface Task<ResponseT> {

    suspend fun execute(): ResponseT?

  }

  abstract class TaskBase(coroutineContext: CoroutineContext) : Task<JsonObject>, Comparable<TaskBase> {

    /**
     * Read once at construction from the creating coroutine's context, with 0 when the element is
     * absent. The queue head is the smallest value, so priority 0 runs before 5.
     */
    private val priority = coroutineContext[TaskPriorityCoroutineContextElement]?.priority ?: 0

    override fun compareTo(other: TaskBase): Int {
      return this.priority.compareTo(other.priority)
    }
  }

  suspend fun request(task: TaskT): ResponseT? {
    cache[task]?.let { return it }

    val queueElement = QueueElement<TaskT, ResponseT>(order.getAndIncrement(), task)
    var calculatedResult: ResponseT? = null
    try {
      queue.add(queueElement)
      // Every request launches a flush; extra flushes wait on flushMutex and may find the queue
      // already drained.
      cs.launch { flushQueue() }
      queueElement.waitForAllowExecution()

      val resultFromOtherTask = queueElement.resultFromOtherTask
      if (resultFromOtherTask != null) {
        return resultFromOtherTask
      }

      return task.execute().also { calculatedResult = it }?.also { cache[task] = it }
    }
    finally {
      // Runs even if execute throws or the wait is cancelled, so the flush loop waiting on this
      // element resumes with a null result instead of hanging.
      queueElement.executionFinished(calculatedResult)
    }
  }

  private suspend fun flushQueue() = flushMutex.withLock {
    while (!queue.isEmpty()) {
      val queueElement = queue.poll()
      queueElement.allowExecution()
      queueElement.waitForExecutionFinished()

      val calculatedResult = queueElement.calculatedResult
      if (calculatedResult != null) {
        val iterator = queue.iterator()
        while (iterator.hasNext()) {
          val otherElement = iterator.next()
          // Equal queued tasks take the result and are removed, so the flush never polls them.
          // After a null result each equal task still runs itself.
          if (otherElement.task == queueElement.task) {
            otherElement.resultFromOtherTask = calculatedResult
            otherElement.allowExecution()
            iterator.remove()
          }
        }
      }
    }
  }

  @Suppress("UNUSED")
  private class QueueElement<TaskT, ResponseT : Any>
    : Comparable<QueueElement<TaskT, ResponseT>>
    where TaskT : Task<ResponseT>, TaskT : Comparable<TaskT> {

    constructor(order: Int, task: TaskT) {
      this.order = order
      this.task = task
    }

    val order: Int

    val task: TaskT

    /**
     * Both mutexes start locked and act as one-shot signals: lock suspends until the other side
     * calls unlock.
     */
    private val allowExecutionMutex = Mutex(true)

    var resultFromOtherTask: ResponseT? = null

    private val executionFinishedMutex = Mutex(true)

    var calculatedResult: ResponseT? = null

    override fun compareTo(other: QueueElement<TaskT, ResponseT>): Int {
      val taskCompareTo = this.task.compareTo(other.task)
      if (taskCompareTo != 0) {
        return taskCompareTo
      }
      // Equal priority falls back to arrival order; with priority 0 and orders 3 and 7, order 3
      // runs first.
      return order.compareTo(other.order)
    }

    fun allowExecution() {
      allowExecutionMutex.unlock()
    }

    suspend fun waitForAllowExecution() {
      allowExecutionMutex.lock()
    }

    fun executionFinished(calculatedResult: ResponseT?) {
      this.calculatedResult = calculatedResult
      executionFinishedMutex.unlock()
    }

    suspend fun waitForExecutionFinished() {
      executionFinishedMutex.lock()
    }
  }
}
