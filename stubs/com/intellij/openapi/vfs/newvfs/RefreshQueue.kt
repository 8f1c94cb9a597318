// Stand-in for the platform's VFS refresh queue: files are read from disk on each access here, so a refresh has nothing
// to bring up to date and only runs its finish action.
package com.intellij.openapi.vfs.newvfs

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.vfs.VirtualFile

class RefreshQueue private constructor() {
  /**
   * Runs finishRunnable at once, even when async; the platform runs it after the refresh.
   */
  fun refresh(async: Boolean, recursive: Boolean, finishRunnable: Runnable?, modalityState: ModalityState, vararg files: VirtualFile) {
    finishRunnable?.run()
  }

  companion object {
    private val instance = RefreshQueue()
    @JvmStatic fun getInstance(): RefreshQueue = instance
  }
}
