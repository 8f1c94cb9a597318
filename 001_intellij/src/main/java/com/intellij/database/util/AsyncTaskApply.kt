/*
 * Attaches a mapping to the task's stage that passes its result through computable while the given
 * frame and task are installed as current. Each invocation builds a new dependent stage: inline
 * via thenApply, or, when e is given, via thenApplyAsync on an executor derived from frame and e.
 * For a nested call already inside this frame, the mapping only swaps the current task; otherwise
 * it fully enters and then leaves the frame.
 */
package com.intellij.database.util

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Pair
import java.util.concurrent.CompletionStage
import java.util.concurrent.Executor
import java.util.function.Function
import kotlin.jvm.internal.Ref

internal class AsyncTaskApply<V : Any?>(private val e: Executor?, private val task: AsyncTask<*>, private val frame: AsyncTask.Frame, private val computable: (Any?) -> V) : Function0<CompletionStage<*>> {
  override fun invoke(): CompletionStage<*> {
    val conv = Function<Any?, Any?>{ r: Any? ->
      val prevTask = AsyncTask.ourCurrent.get()
      val prevFrame = AsyncTask.Frame.ourCurrent.get()
      // already running inside this frame: just switch the current task
      if (prevFrame != null && prevFrame.getFirst() == frame && prevFrame.getSecond() == true) {
        try {
          AsyncTask.ourCurrent.set(task)
          return@Function computable.invoke(r)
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
        // The true flag is what lets nested calls in this frame take the short path above.
        AsyncTask.Frame.ourCurrent.set(Pair.create(frame, true))
        AsyncTask.ourCurrent.set(task)
        frame.ref()
        indicator?.setText(frame.name)

        val result = Ref.ObjectRef<Any?>()
        ProgressManager.getInstance().executeProcessUnderProgress(Runnable {
          result.element = computable.invoke(r)
        }, indicator)
        return@Function result.element
      }
      finally {
        frame.deref()
        // Throws if Frame.current() is no longer this frame after computable ran, before the saved
        // frame, task and indicator text are restored.
        if (AsyncTask.Frame.current() != frame) {
          throw AssertionError("Broken frames")
        }
        AsyncTask.Frame.ourCurrent.set(prevFrame)
        AsyncTask.ourCurrent.set(prevTask)
        indicator?.setText(prevText)
      }
    }
    val stage = if (e == null) task.stage.thenApply(conv)
                else task.stage.thenApplyAsync(conv, AsyncTask.executor(frame, e))
    return stage
  }
}
