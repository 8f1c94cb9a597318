package com.intellij.cwm.plugin.internal

/** Whether the user agreed to the collaboration agreement; the agreement's dialog is not part of this program, so it is not. */
object CwmEULA {
  /**
   * Always false here, so any check for acceptance never passes.
   */
  fun isAccepted(): Boolean = false
}
