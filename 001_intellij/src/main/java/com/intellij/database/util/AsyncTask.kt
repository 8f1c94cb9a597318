package com.intellij.database.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.ThrowableComputable
import java.util.function.Supplier
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job

class AsyncTask {
  companion object {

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
    suspend fun computeSuspendAsync(computable: () -> AsyncTask) = computeSuspendImpl(currentFrame().indicator) {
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

  class Frame() {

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

    private class ComputeSupplier<T>(private val frame: Frame, private val task: AsyncTask, private val computable: ThrowableComputable<T, *>) : Supplier<T> {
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
        // text2 is read and saved, and the indicator's text is later set back to that value. So
        // after the call, text ends up holding what text2 held before.
        val prevText = indicator?.text2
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

    private class ComputeAsyncSupplier<T>(private val frame: Frame, private val task: AsyncTask, private val computable: ThrowableComputable<T, *>) : Supplier<T> {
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
        val prevText = indicator?.text2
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
