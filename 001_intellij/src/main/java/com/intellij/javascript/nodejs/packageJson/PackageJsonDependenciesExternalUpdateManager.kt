package com.intellij.javascript.nodejs.packageJson

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Tells whether a tool outside the editor (an install, a generator) is changing the project's package.json files. */
@Service(Service.Level.PROJECT)
class PackageJsonDependenciesExternalUpdateManager {
  /**
   * A counter, not a flag, so overlapping updates keep it running until each has ended.
   */
  private val running = AtomicInteger()

  val isExternalUpdateRunning: Boolean get() = running.get() > 0

  /** Starts an update of [packageJson] (all of them when null); the returned runnable ends it, once. */
  fun externalUpdateStarted(packageJson: VirtualFile?, dependencyName: String?): Runnable {
    running.incrementAndGet()
    val ended = AtomicBoolean()
    // The compare-and-set makes a second call of the same runnable do nothing. For example, two
    // started and one ended twice still counts one running.
    return Runnable { if (ended.compareAndSet(false, true)) running.decrementAndGet() }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PackageJsonDependenciesExternalUpdateManager = project.service()
  }
}
