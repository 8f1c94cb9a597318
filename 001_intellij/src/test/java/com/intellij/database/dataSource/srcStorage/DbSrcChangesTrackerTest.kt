/*
 * Creates the source file of a view in a fresh project's source file system, registers it with the
 * project's changes tracker, and then rewrites its content. The tracker reports the new status
 * only after the change settles, so the test polls for MODIFIED before asserting it.
 */
package com.intellij.database.dataSource.srcStorage

import com.intellij.database.model.ObjectKind
import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A source file of the source storage, written, comes out modified in its project's tracker. */
class DbSrcChangesTrackerTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a written source file of a project is marked modified by the project's tracker, after the changes settle`() {
    Main.startApplication()
    val project = PluginRegistry.projectManager.open(dir)
    val file = DbSrcFileSystem.getInstance().createFile(DbSrcFileSystem.getPath(project, "ds", "public", ObjectKind.VIEW, "v"), "create view v as select 1")
    val tracker = DbSrcChangesTrackerBase.getInstanceBase(project)
    // Right after registration, the file with its first content counts as not changed.
    tracker.updateFiles(listOf(file))
    assertEquals(DbSrcFileStatus.Status.NOT_CHANGED, tracker.fileStatus.getStatus(file))

    file.setBinaryContent("create view v as select 2".toByteArray())
    val deadline = System.currentTimeMillis() + 10_000
    // Polls every 100 ms for up to 10 seconds; if the deadline passes, the assert below reports
    // the last status.
    while (tracker.fileStatus.getStatus(file) != DbSrcFileStatus.Status.MODIFIED && System.currentTimeMillis() < deadline) Thread.sleep(100)
    assertEquals(DbSrcFileStatus.Status.MODIFIED, tracker.fileStatus.getStatus(file))
  }
}
