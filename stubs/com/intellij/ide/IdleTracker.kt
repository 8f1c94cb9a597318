// Stand-in for the platform's idle tracker: an event at start and on each key or mouse event of a shown window.
package com.intellij.ide

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.awt.AWTEvent
import java.awt.GraphicsEnvironment
import java.awt.Toolkit

class IdleTracker private constructor() {
  private val activity = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)

  /** One value for each burst of user activity; debouncing it tells when the user went idle. */
  val events: Flow<Unit> get() = activity

  init {
    activity.tryEmit(Unit)
    if (!GraphicsEnvironment.isHeadless()) {
      Toolkit.getDefaultToolkit().addAWTEventListener({ activity.tryEmit(Unit) }, AWTEvent.KEY_EVENT_MASK or AWTEvent.MOUSE_EVENT_MASK)
    }
  }

  companion object {
    private val tracker by lazy { IdleTracker() }
    @JvmStatic fun getInstance(): IdleTracker = tracker
  }
}
