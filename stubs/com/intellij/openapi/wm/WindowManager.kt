// Stand-in for the platform's frames: each open project has a frame whose balloon layout shows the balloons added to it.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon

class BalloonLayout {
  val balloons: MutableList<Balloon> = mutableListOf()
  fun add(balloon: Balloon) {
    balloons += balloon
    balloon.show()
  }
}

class IdeFrame(val project: Project) {
  val balloonLayout: BalloonLayout? = BalloonLayout()
}

class WindowManager private constructor() {
  private val frames = java.util.WeakHashMap<Project, IdeFrame>()

  /**
   * Gives any project a frame; the platform gives null without one.
   */
  fun getIdeFrame(project: Project?): IdeFrame? = project?.let { synchronized(frames) { frames.getOrPut(it) { IdeFrame(it) } } }

  private val statusBars = java.util.WeakHashMap<Project, StatusBar>()

  /** The status bar of the project's frame; none without a project. */
  fun getStatusBar(project: Project?): StatusBar? =
    project?.let { synchronized(statusBars) { statusBars.getOrPut(it) { com.intellij.openapi.wm.impl.status.IdeStatusBarImpl(getIdeFrame(it)!!) } } }

  companion object {
    private val instance = WindowManager()
    @JvmStatic fun getInstance(): WindowManager = instance
  }
}
