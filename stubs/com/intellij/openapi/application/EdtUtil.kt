// Stand-in for the platform's runInEdt: runs the block on the Swing event thread.
package com.intellij.openapi.application

import javax.swing.SwingUtilities

/**
 * The modality state is ignored.
 */
fun runInEdt(modalityState: ModalityState? = null, runnable: () -> Unit) {
  if (SwingUtilities.isEventDispatchThread()) runnable() else SwingUtilities.invokeLater(runnable)
}
