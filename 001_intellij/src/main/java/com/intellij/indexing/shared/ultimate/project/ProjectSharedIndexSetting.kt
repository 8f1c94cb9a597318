package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexRequest
import com.intellij.indexing.shared.turbocharger.readSharedCachesSettingsDirectly
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.util.SystemProperties
import java.nio.file.Path

/** Where a project's shared indexes are served: the URL, the index id and whether commit-specific URLs are tried first. */
data class ProjectSharedIndexSetting(val url: String, val indexId: String, val resolveCommits: Boolean = true)

/** One entry of the `sharedIndex` section of the project's configuration file. */
class ProjectSharedIndexEntry {
  var url: String? = null
  var resolveCommits: Boolean = true

  /**
   * An entry without a URL, or with a blank one, gives null and is left out of the settings.
   */
  fun projectConfig(): ProjectSharedIndexEntry? = takeIf { !url.isNullOrBlank() }
}

/** The `sharedIndex` section of the project's configuration file. */
class ProjectSharedIndexInfo {
  var project: MutableList<ProjectSharedIndexEntry> = mutableListOf()
  var projectTurbocharged: MutableList<ProjectSharedIndexEntry> = mutableListOf()
}

/**
 * Callers must filter through projectConfig first: a null URL throws here. Trailing slashes go, so
 * "a/b//" becomes "a/b".
 */
fun List<ProjectSharedIndexEntry>.asConfigs(indexId: String): List<ProjectSharedIndexSetting> =
  map { ProjectSharedIndexSetting(it.url!!.trimEnd('/'), indexId, it.resolveCommits) }

/** The project shared index settings of an opened project, from its configuration file. */
fun resolvedProjectSettings(project: Project): List<ProjectSharedIndexSetting> {
  val base = project.basePath?.let { Path.of(it) } ?: return emptyList()
  val info = readSharedCachesSettingsDirectly(base) ?: return emptyList()
  // Only the `project` entries are used here, not `projectTurbocharged`. The index id is name plus
  // location hash, e.g. "demo" and "1a2b" give "demo-1a2b".
  return info.project.mapNotNull { it.projectConfig() }.asConfigs(project.name + "-" + project.locationHash)
}

object ProjectSharedIndexes {
  /**
   * Enabled unless the system property intellij.disable.shared.indexes is set to true.
   */
  fun isEnabled(): Boolean = !SystemProperties.getBooleanProperty("intellij.disable.shared.indexes", false)
}

/** Commits of the project's history, newest first, whose shared indexes may be looked up (EP projectsSharedIndexesRecentCommits). */
interface ProjectSharedIndexRecentCommits {
  fun listRecentCommits(project: Project, indicator: ProgressIndicator): List<String>
}

/** The URLs to look a project's shared index up at, in order. */
data class ProjectIndexLookupRequest(val setting: ProjectSharedIndexSetting, val urls: List<String>) : SharedIndexRequest
