/*
 * Runs synchronization tasks one at a time for each data source. A shared multimap, locked by
 * synchronizing on it, maps each data source's unique id to an ordered list of processors, and the
 * head of that list is the one that runs. tryPerform cuts the list down to its head, can merge the
 * dropped tasks into its own task, appends a new processor and can cancel the head. It then waits
 * for the head on the default dispatcher and runs its own processor. startProcessor removes the
 * processor when it ends and drops the key once the list is empty, while each processor's result
 * comes from a lazily started Deferred inside MyProgress.
 */
package com.intellij.database.dataSource

import com.intellij.database.DatabaseBundle
import com.intellij.database.model.DasDataSource
import com.intellij.database.util.hasUiReporter
import com.intellij.database.util.traceableFrame
import com.intellij.database.util.withRawText
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Disposer
import com.intellij.util.Consumer
import com.intellij.util.SmartList
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.MultiMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

class SyncQueue {
  /**
   * Every read and write happens inside synchronized(myActive), and a key stays here only while
   * its list is non-empty.
   */
  private val myActive = MultiMap.create<Any, SyncProcessor<*>>()

  fun isAbleToPerform(dataSource: DasDataSource): Boolean {
    synchronized(myActive) {
      val key = getKey(dataSource)
      return !myActive.containsKey(key)
    }
  }

  fun getActive(dataSource: DasDataSource): SyncTask? {
    synchronized(myActive) {
      val key = getKey(dataSource)
      // The head is the processor that is running or being waited for; the result is null when
      // nothing is queued.
      return myActive[key].firstOrNull()?.myTask
    }
  }

  @TestOnly
  fun getActiveTaskCount(dataSource: DasDataSource): Int {
    synchronized(myActive) {
      val key = getKey(dataSource)
      return myActive[key].size
    }
  }

  suspend fun <Task : SyncTask> tryPerform(task: Task,
                                           stopRunning: Boolean,
                                           merge: Boolean,
                                           processorFac: (Task) -> SyncProcessor<Task>): SyncResult? = coroutineScope {
    val dataSource = task.key
    var currentTask: SyncTask = task
    val key = getKey(dataSource)
    // Shrinking, merging and appending all happen under one lock, so competing callers for the
    // same key cannot interleave.
    val (active, processor) = synchronized(myActive) {
      val queue = myActive.getModifiable(key)
      val droppedTasks = SmartList<SyncTask>()
      // Example: the list [A running, B waiting] becomes [A], B's task goes into droppedTasks, B
      // is cancelled and prev is A.
      val prev = shrinkQueueRunning(queue) {
        droppedTasks.add(it.myTask)
      }
      when {
        merge -> {
          // The running task is folded in only when stopRunning will cancel it below; dropped
          // waiting tasks are always folded in when merge is set.
          if (prev != null && stopRunning) currentTask = currentTask.merge(prev.myTask)
          for (droppedTask in droppedTasks) {
            currentTask = currentTask.merge(droppedTask)
          }
        }
      }
      // merge returns a plain SyncTask, so this cast is unchecked and processorFac gets whatever
      // type merge produced.
      val newProcessor = processorFac(currentTask as Task)
      ourSyncProcessorInterceptor?.consume(newProcessor)
      queue += newProcessor
      // Records this coroutineScope's job, so a later shrink or stopSynchronization cancels this
      // whole call, including its wait on the previous processor.
      newProcessor.myJob = coroutineContext.job
      prev to newProcessor
    }
    // Cancelling happens outside the lock, and the cancelled processor stays the head until its
    // own startProcessor removes it.
    if (stopRunning && active != null) {
      active.cancel()
    }
    return@coroutineScope withContext(Dispatchers.Default) {
      if (active != null) {
        traceableFrame(DatabaseBundle.message("waiting.for.previous.introspection.to.finish")) {
          supervisorScope {
            // runCatching swallows the previous processor's failure or cancellation, so this
            // caller still goes on to run its own processor.
            runCatching { active.awaitResult() }
          }
        }
      }

      // By now the previous head has removed itself, so this processor is the head, which the
      // check in startProcessor expects.
      startProcessor(key, processor)
    }
  }

  suspend fun stopSynchronization(dataSource: DasDataSource): SyncResult? {
    val active = synchronized(myActive) {
      val key = getKey(dataSource)
      if (!myActive.containsKey(key)) return@synchronized null
      val queue = myActive.getModifiable(key)
      // Keeps the running head and cancels the queued processors behind it.
      shrinkQueueRunning(queue, null)
    } ?: return null
    active.cancel()
    return active.awaitResult()
  }

  suspend fun awaitFinished(dataSource: DasDataSource): SyncResult? {
    val active = synchronized(myActive) {
      val key = getKey(dataSource)
      // Takes the last queued processor, so the wait covers all work queued at this moment.
      ContainerUtil.iterateAndGetLastItem(myActive[key])
    } ?: return null

    return active.awaitResult()
  }

  private suspend fun startProcessor(key: Any, processor: SyncProcessor<*>): SyncResult? {
    try {
      return processor.run()
    }
    finally {
      synchronized(myActive) {
        val current = myActive.getModifiable(key)
        // A processor runs only after the one before it has removed itself, so it should be the
        // head; removal still goes ahead if it is not.
        if (current.firstOrNull() != processor) {
          LOG.warn("Unexpected sync queue corruption")
        }
        current -= processor
        // Removing the empty key is what makes isAbleToPerform return true again.
        if (current.isEmpty()) {
          myActive.remove(key)
        }
      }
    }
  }

  abstract class SyncProcessor<Task: SyncTask>(val myTask: Task) {
    protected val myStartTime: Long = System.currentTimeMillis()
    protected val myProgress = MyProgress<SyncResult>()
    /**
     * tryPerform sets this before run, so calling cancel or awaitResult earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var myJob: Job

    fun cancel() {
      myProgress.cancel()
      myJob.cancel()
    }

    suspend fun awaitResult(): SyncResult? {
      // Joining the job waits until the enqueuing tryPerform call, including its cleanup, has
      // finished; the result is null if the progress was cancelled or never started.
      myJob.join()
      return myProgress.awaitResult()
    }

    abstract suspend fun run(): SyncResult?

    protected abstract suspend fun <T> runUnderNewReporter(action: suspend () -> T): T

    inner class MyProgress<T> {
      @Volatile
      private var myDeferred: Deferred<T>? = null

      @Volatile
      private var myCanceled = false

      @Synchronized
      fun cancel() {
        // Clearing the field makes awaitResult return null after a cancel instead of rethrowing a
        // cancellation.
        myDeferred?.let { it.cancel() }
        myDeferred = null
        myCanceled = true
      }

      suspend fun awaitResult(): T? {
        myDeferred?.let { return it.await() }
        return null
      }

      suspend fun run(action: suspend () -> T): T = coroutineScope {
        // Reuse the caller's progress reporter if there is one, otherwise create a new one
        val deferred = async(start = CoroutineStart.LAZY) {
          if (hasUiReporter(coroutineContext)) {
            withRawText(DatabaseBundle.message("message.starting")) { action() }
          }
          else {
            runUnderNewReporter {
              withRawText(DatabaseBundle.message("message.starting")) { action() }
            }
          }
        }
        myDeferred = deferred
        return@coroutineScope deferred.await()
      }
    }
  }

  class SyncResult(val task: SyncTask, @JvmField val elapsedTime: Long)

  abstract class SyncTask : SyncQueueTask() {
    /**
     * Returns a task covering the work of both; tryPerform folds the running and dropped tasks in
     * through this.
     */
    abstract fun merge(task: SyncTask): SyncTask
  }

  companion object {
    private val LOG = Logger.getInstance(SyncQueue::class.java)

    private fun getKey(dataSource: DasDataSource): Any {
      return dataSource.uniqueId
    }

    // Keeps only the first (running) processor in the queue; the others are removed and cancelled on a pooled thread
    private fun shrinkQueueRunning(queue: MutableCollection<SyncProcessor<*>>, droppedConsumer: Consumer<SyncProcessor<*>>?): SyncProcessor<*>? {
      when {
        // With zero or one processor nothing is dropped, and the head, or null, is returned.
        queue.size < 2 -> return queue.firstOrNull()
      }
      var prev: SyncProcessor<*>? = null
      val stopActual = ArrayList<SyncProcessor<*>>()
      val iterator = queue.iterator()
      while (iterator.hasNext()) {
        val cur = iterator.next()
        when {
          prev == null -> prev = cur
          else -> {
            stopActual += cur
            droppedConsumer?.consume(cur)
            iterator.remove()
          }
        }
      }

      // Cancelling happens on a pooled thread, outside the caller's lock; any exception is only
      // logged.
      ApplicationManager.getApplication().executeOnPooledThread {
        stopActual.forEach {
          try {
            it.cancel()
          }
          catch (e: Throwable) {
            LOG.warn(e)
          }
        }
      }
      return prev
    }

    /**
     * A global hook shared by all SyncQueue instances; it is called on each new processor before
     * that processor is queued.
     */
    private var ourSyncProcessorInterceptor: Consumer<in SyncProcessor<*>>? = null

    fun withSyncProcessorInterceptor(disposableParent: Disposable, consumer: Consumer<in SyncProcessor<*>>) {
      // Only one interceptor may be set at a time, and disposing the parent clears it.
      if (ourSyncProcessorInterceptor != null) {
        throw IllegalStateException("The interceptor is already in use")
      }

      ourSyncProcessorInterceptor = consumer
      Disposer.register(disposableParent) {
        ourSyncProcessorInterceptor = null
      }
    }
  }
}
