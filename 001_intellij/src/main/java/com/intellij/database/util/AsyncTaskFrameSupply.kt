/*
 * Runs computable synchronously as a Supplier while the given frame and task are installed as
 * current, following the same entry sequence AsyncTaskApply uses inside its mapping. A nested call
 * already in this frame only swaps the current task. Otherwise the frame is marked current,
 * referenced, and its name shown on its indicator while computable runs under that indicator, and
 * all of it is undone in finally.
 */
package com.intellij.database.util

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Pair
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

class AsyncTaskFrameSupply<T>(private val frame: AsyncTask.Frame, private val task: AsyncTask<*>, private val computable: () -> T) : Supplier<T> {
  override fun get(): T {
    val prevTask = AsyncTask.ourCurrent.get()
    val prevFrame = AsyncTask.Frame.ourCurrent.get()
    // already running inside this frame: just switch the current task
    if (prevFrame != null && prevFrame.getFirst() == frame && prevFrame.getSecond() == true) {
      try {
        AsyncTask.ourCurrent.set(task)
        return computable.invoke()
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

      // The Runnable cannot return a value, so the result is carried out through this holder.
      val result = Ref.ObjectRef<T>()
      ProgressManager.getInstance().executeProcessUnderProgress(Runnable {
        result.element = computable()
      }, indicator)
      return result.element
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
}
