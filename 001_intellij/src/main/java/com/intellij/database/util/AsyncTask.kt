package com.intellij.database.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.platform.util.progress.ProgressPipe
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Supplier
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.await
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * A piece of work of a [Frame] whose result comes later ([stage]); while it runs, it and its frame are the current ones
 * of its thread.
 */
class AsyncTask<T>(val frame: Frame) {
  val stage: CompletableFuture<T> = CompletableFuture()

  suspend fun await(): T = stage.await()

  companion object {
    @JvmField
    val ourCurrent: ThreadLocal<AsyncTask<*>?> = ThreadLocal()

    /** The frame the thread runs in, or a new one over the thread's progress indicator. */
    @JvmStatic
    fun currentFrame(): Frame = Frame.current() ?: Frame().apply { indicator = ProgressManager.getInstance().progressIndicator }

    @JvmStatic
    fun getIndicator(frame: Frame): ProgressIndicator? = frame.indicator

    /** Runs what it is given on [e], in the frame. */
    @JvmStatic
    fun executor(frame: Frame, e: Executor): Executor = Executor { r -> e.execute { frame.sync { r.run() } } }

    /**
     * Runs synchronous [computable] in the current frame inside a blocking context of the dedicated coroutine.
     *
     * If coroutine is cancelled
     * -> the indicator is also cancelled via call to [com.intellij.openapi.progress.ProgressIndicator.cancel],
     * -> computation may check the indicator on its own.
     **/
    suspend fun <T> computeSuspend(computable: () -> T): T = computeSuspendImpl(currentFrame().indicator) {
      blockingContext {
        val frame = currentFrame()
        // The frame is looked up inside blockingContext, so the computation runs in whatever frame
        // is current there.
        frame.sync { computable() }
      }
    }

    // Computes the task in the current frame, then suspends until the task completes.
    suspend fun computeSuspendAsync(computable: () -> AsyncTask<*>) = computeSuspendImpl(currentFrame().indicator) {
      val task = blockingContext {
        val frame = currentFrame()
        frame.sync { computable() }
      }
      // Suspends until the task produced in the frame has finished.
      task.await()
    }

    suspend fun <T> computeSuspendImpl(indicator: ProgressIndicator?, computable: suspend () -> T): T {
      return coroutineScope {
        cancelIndicatorOnCancellation(indicator) {
          computable()
        }
      }
    }
  }

  /** Where tasks run: a name shown on the progress indicator while they do, and the indicator. */
  class Frame() {
    var name: String? = null
    var indicator: ProgressIndicator? = null
    private val refs = AtomicInteger()

    fun ref() {
      refs.incrementAndGet()
    }

    fun deref() {
      refs.decrementAndGet()
    }

    fun rethrow(th: Throwable): Nothing = throw th

    /** Computes in this frame, in this thread. */
    fun <T> sync(computable: () -> T): T =
      ComputeSupplier(this, AsyncTask.ourCurrent.get() ?: AsyncTask<T>(this), ThrowableComputable<T, Throwable> { computable() }).get()

    /** Starts the block in a frame of its own under this frame's indicator; the task completes with its result. */
    fun <T> asAsyncTask(context: CoroutineContext, block: suspend CoroutineScope.() -> T): AsyncTask<T> {
      val subFrame = Frame().also { it.name = name; it.indicator = indicator }
      val task = AsyncTask<T>(subFrame)
      CoroutineScope(Dispatchers.Default).launch(context) {
        try {
          task.stage.complete(asAsyncTaskBody(subFrame, block))
        }
        catch (th: Throwable) {
          task.stage.completeExceptionally(th)
        }
      }
      return task
    }

    /** Shows the progress that the pipe carries on the indicator. */
    suspend fun updateIndicator(pp: ProgressPipe, indicator: ProgressIndicator) {
      pp.progressUpdates().collect(AsyncTaskFrameUpdateIndicator(indicator))
    }

    private open class ComputeRunnable<T>(private val result: Ref.ObjectRef<T>, private val frame: Frame,
                                          private val computable: ThrowableComputable<T, *>) : Runnable {
      override fun run() {
        try {
          result.element = computable.compute()
        }
        catch (th: Throwable) {
          frame.rethrow(th)
        }
      }
    }

    private class ComputeAsyncRunnable<T>(result: Ref.ObjectRef<T>, frame: Frame, computable: ThrowableComputable<T, *>)
      : ComputeRunnable<T>(result, frame, computable)

    companion object {
      /** The frame the thread runs in, and whether it entered it itself. */
      @JvmField
      val ourCurrent: ThreadLocal<Pair<Frame, Boolean>?> = ThreadLocal()

      @JvmStatic
      fun current(): Frame? = ourCurrent.get()?.first
    }

    fun cancelOnExit(tgtScope: CoroutineScope): () -> Any = {
      tgtScope.cancel()
    }

    suspend fun <T> CoroutineScope.asAsyncTaskBody(subFrame: Frame, block: suspend CoroutineScope.() -> T): T {
      val job = coroutineContext.job
      // Links the current job to the subframe's indicator, so that cancelling either one reaches
      // the work in block.
      cancelWithIndicator(job, subFrame.indicator)
      return subFrame.indicatorReporting(block)
    }

    private class ComputeSupplier<T>(private val frame: Frame, private val task: AsyncTask<*>, private val computable: ThrowableComputable<T, *>) : Supplier<T> {
      override fun get(): T {
        val prevTask = AsyncTask.ourCurrent.get()
        val prevFrame = Frame.ourCurrent.get()
        // When this thread is already inside this frame (second == true), the task runs inline: no
        // ref/deref, no indicator text change and no new progress scope. Only the current task is
        // swapped and then restored.
        if (prevFrame?.first == frame && prevFrame.second == true) {
          try {
            AsyncTask.ourCurrent.set(task)
            return computable.compute()
          }
          catch (th: Throwable) {
            frame.rethrow(th)
          }
          finally {
            AsyncTask.ourCurrent.set(prevTask)
          }
        }
        val indicator = frame.indicator
        // text is read and saved, and the indicator's text is later set back to that value. So
        // after the call, text ends up holding what it held before.
        val prevText = indicator?.text
        try {
          Frame.ourCurrent.set(Pair.create(frame, true))
          AsyncTask.ourCurrent.set(task)
          frame.ref()
          indicator?.text = frame.name
          val result = Ref.ObjectRef<T>()
          // The computation runs with the frame's indicator as the current progress indicator, and
          // the result comes back through the ref holder. A null indicator is passed through as
          // is.
          ProgressManager.getInstance().executeProcessUnderProgress(ComputeRunnable(result, frame, computable), indicator)
          return result.element
        }
        finally {
          frame.deref()
          // The frame must still be current on exit. If a nested call left a different frame
          // installed, the thread-local state would be corrupted, so this fails loudly instead of
          // restoring over it.
          if (current() != frame) {
            throw AssertionError("Broken frames")
          }
          // Restoring happens only after the check, in reverse order of setup, so an outer frame
          // sees exactly the frame and task it had before this call.
          Frame.ourCurrent.set(prevFrame)
          AsyncTask.ourCurrent.set(prevTask)
          indicator?.text = prevText
        }
      }
    }

    private class ComputeAsyncSupplier<T>(private val frame: Frame, private val task: AsyncTask<*>, private val computable: ThrowableComputable<T, *>) : Supplier<T> {
      override fun get(): T {
        val prevTask = AsyncTask.ourCurrent.get()
        val prevFrame = Frame.ourCurrent.get()
        // The same inline re-entry rule applies as in ComputeSupplier. The only difference is the
        // runnable used for the computation.
        if (prevFrame?.first == frame && prevFrame.second == true) {
          try {
            AsyncTask.ourCurrent.set(task)
            return computable.compute()
          }
          catch (th: Throwable) {
            frame.rethrow(th)
          }
          finally {
            AsyncTask.ourCurrent.set(prevTask)
          }
        }
        val indicator = frame.indicator
        val prevText = indicator?.text
        try {
          Frame.ourCurrent.set(Pair.create(frame, true))
          AsyncTask.ourCurrent.set(task)
          frame.ref()
          indicator?.text = frame.name
          val result = Ref.ObjectRef<T>()
          ProgressManager.getInstance().executeProcessUnderProgress(ComputeAsyncRunnable(result, frame, computable), indicator)
          return result.element
        }
        finally {
          frame.deref()
          if (current() != frame) {
            throw AssertionError("Broken frames")
          }
          Frame.ourCurrent.set(prevFrame)
          AsyncTask.ourCurrent.set(prevTask)
          indicator?.text = prevText
        }
      }
    }

    private object Identity : (Any?) -> Any? {
      override fun invoke(x: Any?): Any? = x
    }
  }
}

/** Runs the block; when the coroutine is cancelled, so is the indicator. */
@OptIn(InternalCoroutinesApi::class)
private suspend fun <T> CoroutineScope.cancelIndicatorOnCancellation(indicator: ProgressIndicator?, block: suspend () -> T): T {
  val handle = coroutineContext.job.invokeOnCompletion(onCancelling = true) { if (it is CancellationException) indicator?.cancel() }
  try {
    return block()
  }
  finally {
    handle.dispose()
  }
}

/** Cancelling the job cancels the indicator, and cancelling the indicator cancels the job. */
@OptIn(InternalCoroutinesApi::class)
private fun cancelWithIndicator(job: Job, indicator: ProgressIndicator?) {
  if (indicator == null) return
  job.invokeOnCompletion(onCancelling = true) { if (it is CancellationException) indicator.cancel() }
  CoroutineScope(Dispatchers.Default).launch {
    while (job.isActive) {
      if (indicator.isCanceled) job.cancel()
      delay(50)
    }
  }
}
