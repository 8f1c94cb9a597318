/*
 * Supplies the recent commits used for shared index lookup by asking git for the hashes of the
 * last twenty commits at the project's base folder.
 */
package com.intellij.indexing.shared.ultimate.git

import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexRecentCommits
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.nio.file.Path

/** The latest commits of the project's git repository, newest first. */
class GitProjectSharedIndexRecentCommits : ProjectSharedIndexRecentCommits {
  override fun listRecentCommits(project: Project, indicator: ProgressIndicator): List<String> {
    // Without a base path there is no folder to run git in, so the list is empty.
    val base = project.basePath ?: return emptyList()
    // Git runs in the base folder without a path filter, so a project below the repository root
    // gets the whole repository's history, capped at 20 hashes.
    return ProjectGitHelper.listRecentCommits(Path.of(base), 20)
  }
}
