// Stand-in for the platform's event dispatch thread helper: Swing's.
package com.intellij.util.ui

import javax.swing.SwingUtilities

object EDT {
  @JvmStatic
  fun isCurrentThreadEdt(): Boolean = SwingUtilities.isEventDispatchThread()
}
