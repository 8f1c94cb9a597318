/*
 * Produces project shared-index suggestions and, for each one, the ordered list of lookup URLs.
 * projectIndexesSuggestRequests returns nothing when the feature is disabled, the project is the
 * default one, or no settings resolve; otherwise it runs the license check and creates one
 * suggestion per setting. buildProjectLookupUrlList gathers recent commits from every registered
 * extension and interleaves them into per-commit URLs. It then appends the base URL last.
 */
@file:JvmName("ProjectSharedIndexesKt")

package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.util.Locale

/**
 * Generates requests for available project shared indexes.
 */
inline fun projectIndexesSuggestRequests(
  project: Project,
  checkLicense: (Project) -> Unit
): List<SharedIndexSuggestion> {
  if (!ProjectSharedIndexes.isEnabled() || project.isDefault) {
    return emptyList()
  }

  val resolvedSettings = resolvedProjectSettings(project)
  if (resolvedSettings.isEmpty()) {
    return emptyList()
  }

  // Any exception thrown by checkLicense propagates, so no suggestions are built in that case.
  checkLicense(project)

  return resolvedSettings.map { setting -> ProjectSharedIndexSuggestion(setting, project) }
}

private val EP_NAME: ExtensionPointName<ProjectSharedIndexRecentCommits> =
  ExtensionPointName.create("com.intellij.projectsSharedIndexesRecentCommits")

@PublishedApi
internal fun buildProjectLookupUrlList(
  project: Project?,
  indicator: ProgressIndicator,
  setting: ProjectSharedIndexSetting
): List<String> {
  val baseUrl = setting.url
  // A LinkedHashSet keeps first-insertion order and drops repeated URLs, so a commit reported by
  // two providers appears once, at its earliest position.
  return LinkedHashSet<String>().apply {
    if (project != null && setting.resolveCommits) {
      val commitsPerProvider = ArrayList<List<String>>()
      EP_NAME.forEachExtensionSafe { supplier ->
        commitsPerProvider.add(supplier.listRecentCommits(project, indicator))
      }
      val iterators = commitsPerProvider.map { it.iterator() }
      // interleave commits from all providers, one from each per round
      do {
        var changed = false
        for (iterator in iterators) {
          if (iterator.hasNext()) {
            changed = true
            val commit = iterator.next().lowercase(Locale.getDefault())
            // The commit is lower-cased, then stripped of whitespace and slashes, so " /ABC/ "
            // becomes "abc" and gives baseUrl + "/vcs/abc".
            add(baseUrl + "/vcs/" + commit.trim().trim('/'))
          }
        }
      }
      while (changed)
    }
    // Every commit URL contains "/vcs/", so the base URL never collides with one and is always the
    // last element.
    add(baseUrl)
  }.distinct().toList()
}
