package com.intellij.database.dataSource.srcStorage

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Ref

object DbSrcUtils {
  private val LOG = Logger.getInstance(DbSrcUtils::class.java)

  /** Brings the stored sources of the data sources' objects in line with their models; the sources kept here
   *  ([DbSrcFileSystem]) are made for editing, not from the models, so there is nothing to bring in line. */
  @JvmStatic
  fun refresh() {
    LOG.debug("No source storage to refresh")
  }

  /**
   * The project a source path belongs to by its first part: a reference to the open project of that location hash, to null
   * for the root (the sources of no project); null for a project that is not open.
   */
  @JvmStatic
  fun getProject(path: String): Ref<Project?>? {
    // The first part, up to the first '/', is a project's location hash; a path with no '/' is
    // taken whole.
    val hash = path.substringBefore('/')
    // An empty first part (an empty path, or one that starts with '/') is the root: a reference to
    // null, which is not the same as a null result.
    if (hash.isEmpty()) return Ref(null)
    return ProjectManager.getInstance().openProjects.firstOrNull { it.locationHash == hash }?.let { Ref(it) }
  }
}
