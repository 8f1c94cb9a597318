// Stand-in for the platform's modality-aware invocation helpers: Swing's event dispatch thread, no modality.
package com.intellij.util

import com.intellij.openapi.application.ModalityState
import javax.swing.SwingUtilities

object ModalityUiUtil {
  /** Runs [runnable] now when on the event dispatch thread, else later there. */
  @JvmStatic
  fun invokeLaterIfNeeded(modalityState: ModalityState, runnable: Runnable) {
    // The modality state is ignored, so a later run is not held back while a modal dialog shows,
    // unlike the platform.
    if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeLater(runnable)
  }
}
