package com.intellij.database.view.structure

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicLong

/** The options of how the explorer shows its tree; the count grows with each change, so caches know when to drop. */
interface DvViewOptions {
  val modificationCount: Long
}

/** The explorer's options of a project, which its view changes. */
@Service(Service.Level.PROJECT)
class DvMutableViewOptions : DvViewOptions {
  /**
   * An atomic counter, so increments from several threads are never lost and readers see the
   * latest value without a lock.
   */
  private val count = AtomicLong()

  override val modificationCount: Long get() = count.get()

  fun incModificationCount() {
    count.incrementAndGet()
  }
}

object DvViewOptionsFun {
  @JvmStatic
  fun getDatabaseMutableViewOptions(project: Project): DvMutableViewOptions = project.service<DvMutableViewOptions>()
}
