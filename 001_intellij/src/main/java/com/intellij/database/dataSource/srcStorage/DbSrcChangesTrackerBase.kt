package com.intellij.database.dataSource.srcStorage

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/** Whether the source file of a database object was changed from the text it was made with. */
class DbSrcFileStatus {
  enum class Status { NOT_CHANGED, MODIFIED }

  /**
   * Concurrent map, so updates and reads need no lock.
   */
  private val statuses = ConcurrentHashMap<VirtualFile, Status>()

  /**
   * A file that was never updated counts as NOT_CHANGED.
   */
  fun getStatus(file: VirtualFile): Status = statuses[file] ?: Status.NOT_CHANGED

  /** Compares the file's text (its open document's, else its content) with the text it was made with. */
  fun update(file: VirtualFile) {
    // Only files of this file system carry an original text; any other file is skipped and keeps
    // its status.
    val original = (file as? DbSrcVirtualFile)?.originalText ?: return
    // The unsaved text of an open document counts over the file's stored content.
    val text = FileDocumentManager.getInstance().getCachedDocument(file)?.text ?: String(file.contentsToByteArray(), file.charset)
    // Exact comparison: any whitespace difference gives MODIFIED, and restoring the original text
    // gives NOT_CHANGED again.
    statuses[file] = if (text == original) Status.NOT_CHANGED else Status.MODIFIED
  }
}

/**
 * The tracker of the changes of a project's source files (a project service); the application's tracker hands it the
 * changed files of its project.
 */
open class DbSrcChangesTrackerBase(val project: Project?) : Disposable {
  private val status = DbSrcFileStatus()

  /**
   * Open, so a subclass can supply another status holder; updateFiles writes through this
   * property, not the private field.
   */
  open val fileStatus: DbSrcFileStatus get() = status

  /** Brings the statuses of [files] up to date. */
  fun updateFiles(files: Collection<VirtualFile?>) {
    // Null entries and folders are skipped.
    for (file in files) if (file != null && !file.isDirectory) fileStatus.update(file)
  }

  open fun distributeUpdates(files: List<VirtualFile>) = updateFiles(files)

  override fun dispose() {}

  companion object {
    @JvmStatic
    fun getInstanceBase(project: Project): DbSrcChangesTrackerBase = project.service()
  }
}

object DbSrcUtilsCore {
  @JvmStatic
  fun isDbSrcFile(file: VirtualFile?): Boolean = file?.fileSystem is DbSrcFileSystem
}

/** When the data sources change, the sources of all of them are looked at again. */
internal class DbSrcDataSourceListener(private val tracker: DbSrcChangesTrackerApplication) : DataSourceStorage.Listener {
  /**
   * The changed data source is not passed on; every change triggers the same validate(null).
   */
  override fun dataSourceChanged(dataSource: LocalDataSource?) = tracker.validate(null)
}
