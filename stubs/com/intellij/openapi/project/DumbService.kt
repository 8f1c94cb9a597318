// Stand-in for the platform's DumbService: indexes are never being updated in the background here (the index stand-in
// reads files when asked), so a project is never dumb.
package com.intellij.openapi.project

object DumbService {
  /** Told when indexing starts and ends; never here. */
  interface DumbModeListener {
    fun exitDumbMode() {}
  }

  @JvmField
  val DUMB_MODE: com.intellij.util.messages.Topic<DumbModeListener> = com.intellij.util.messages.Topic("dumb mode", DumbModeListener::class.java)
  @JvmStatic
  fun isDumb(project: Project): Boolean = false

  @JvmStatic
  fun getInstance(project: Project): DumbService = this

  /** Runs the task on the event thread (now when called there): the project is smart already. */
  fun runWhenSmart(runnable: Runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run() else javax.swing.SwingUtilities.invokeLater(runnable)
  }

  /** Runs the task under the read lock now: the project is smart already. */
  fun runReadActionInSmartMode(runnable: Runnable) = com.intellij.openapi.application.ApplicationManager.getApplication().runReadAction(runnable)
}
