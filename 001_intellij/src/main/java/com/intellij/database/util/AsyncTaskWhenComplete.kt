/*
 * Attaches a completion callback to the task's stage that calls consumer with the result or the
 * failure while the given frame and task are current. Each invocation attaches a new dependent
 * stage, inline via whenComplete or on an executor derived from frame and e. Under CompletionStage
 * rules, that stage completes the way the source stage did unless the callback throws. The
 * callback follows the same enter, run-under-indicator and restore sequence as AsyncTaskApply, but
 * yields no value.
 */
package com.intellij.database.util

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Pair
import java.util.concurrent.CompletionStage
import java.util.concurrent.Executor
import java.util.function.BiConsumer
import kotlin.jvm.internal.Ref

internal class AsyncTaskWhenComplete(private val e: Executor?, private val task: AsyncTask<*>, private val frame: AsyncTask.Frame, private val consumer: BiConsumer<Any?, Throwable?>) : () -> CompletionStage<*> {
  override fun invoke(): CompletionStage<*> {
    // th is non-null only when the source stage failed, and r is then null.
    val conv = BiConsumer { r: Any?, th: Throwable? ->
      val prevTask = AsyncTask.ourCurrent.get()
      val prevFrame = AsyncTask.Frame.ourCurrent.get()
      // already running inside this frame: just switch the current task
      if (prevFrame != null && prevFrame.getFirst() == frame && prevFrame.getSecond() == true) {
        try {
          AsyncTask.ourCurrent.set(task)
          consumer.accept(r, th)
          return@BiConsumer
        }
        catch (t: Throwable) {
          frame.rethrow(t)
        }
        finally {
          AsyncTask.ourCurrent.set(prevTask)
        }
      }

      val indicator = AsyncTask.getIndicator(frame)
      val prevText = indicator?.text
      try {
        AsyncTask.Frame.ourCurrent.set(Pair.create(frame, true))
        AsyncTask.ourCurrent.set(task)
        frame.ref()
        indicator?.setText(frame.name)

        val result = Ref.ObjectRef<Any>()
        ProgressManager.getInstance().executeProcessUnderProgress(Runnable {
          consumer.accept(r, th)
        }, indicator)
        result.element
      }
      finally {
        frame.deref()
        if (AsyncTask.Frame.current() != frame) {
          throw AssertionError("Broken frames")
        }
        AsyncTask.Frame.ourCurrent.set(prevFrame)
        AsyncTask.ourCurrent.set(prevTask)
        indicator?.setText(prevText)
      }
    }

    val stage = if (e == null) task.stage.whenComplete(conv)
                else task.stage.whenCompleteAsync(conv, AsyncTask.executor(frame, e))
    return stage
  }
}
