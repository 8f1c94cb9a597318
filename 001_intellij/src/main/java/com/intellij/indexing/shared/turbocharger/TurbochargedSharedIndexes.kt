/*
 * Groups the setup helpers for a turbocharged shared-index dump. One method writes eight VFS and
 * indexing system properties as "true"/"false" strings, and another clears the same eight keys, so
 * both lists must change together when a key is added. A third helper attaches a semantic label to
 * a project path through LabeledPathService.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.indexing.shared.turbocharger.vfs.LabeledPathService
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import com.intellij.util.SystemProperties
import java.nio.file.Path

object TurbochargedSharedIndexes {
  const val kind: String = "project-turbocharged"

  /**
   * Sets the system properties that configure VFS and indexing for dumping.
   */
  fun setupVfsConfigurationProperties() {
    SystemProperties.setProperty("intellij.disable.shared.indexes", true.toString())
    SystemProperties.setProperty("shared.indexes.download", false.toString())
    SystemProperties.setProperty("intellij.hash.as.local.file.timestamp", true.toString())
    SystemProperties.setProperty("idea.fs.roots.data.loader", true.toString())
    SystemProperties.setProperty("zip.handler.uses.crc.instead.of.timestamp", true.toString())
    SystemProperties.setProperty("idea.shared.caches", true.toString())
    SystemProperties.setProperty("idea.trust.all.projects", true.toString())
    SystemProperties.setProperty("refresh.ignore.file.type.changes", true.toString())
  }

  /**
   * Removes each key rather than restoring it, so any value a key held before setup is lost.
   */
  fun clearVfsConfigurationProperties() {
    System.clearProperty("intellij.disable.shared.indexes")
    System.clearProperty("shared.indexes.download")
    System.clearProperty("intellij.hash.as.local.file.timestamp")
    System.clearProperty("idea.fs.roots.data.loader")
    System.clearProperty("zip.handler.uses.crc.instead.of.timestamp")
    System.clearProperty("idea.shared.caches")
    System.clearProperty("idea.trust.all.projects")
    System.clearProperty("refresh.ignore.file.type.changes")
  }

  /**
   * Set a label on a project path: the auto label if there is one, otherwise [defaultLabel] if given.
   */
  fun setProjectLabel(projectPath: Path, defaultLabel: String?): SemanticLabel? =
    LabeledPathService.getInstance().addAutoLabel(projectPath)
    ?: defaultLabel?.let {
      // Runs only when addAutoLabel returns null; if defaultLabel is also null, the method returns
      // null without labelling.
      LabeledPathService.getInstance().addLabel(projectPath, it)
    }

}
