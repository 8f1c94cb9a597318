/*
 * Builds a semantic label for a project directory from its Git repository, using the repository
 * URL and head. A label is returned only when the directory is the work-tree root and both values
 * are non-blank. In every other case the result is null.
 */
package com.intellij.indexing.shared.ultimate.git

import com.intellij.indexing.shared.turbocharger.ProjectLabelDetector
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import com.intellij.util.text.nullize
import java.nio.file.Path

class GitLabelDetector : ProjectLabelDetector {
  override fun detectLabel(projectPath: Path): SemanticLabel? {
    // Outside headless mode, asserts that detection runs off the dispatch thread and without read
    // access held.
    if (!ApplicationManager.getApplication().isHeadlessEnvironment) {
      ApplicationManager.getApplication().assertIsNonDispatchThread()
      assert(!ApplicationManager.getApplication().isReadAccessAllowed)
    }

    if (!ProjectGitHelper.isInsideWorkTree(projectPath)) {
      thisLogger().info("Project path is not inside work tree: $projectPath")
      return null
    }

    // nullize(true) turns both null and blank output into null, so a missing URL or head ends
    // detection with no label.
    val repoUrl = ProjectGitHelper.getRepositoryUrl(projectPath).nullize(true) ?: return null
    val head = ProjectGitHelper.getHead(projectPath).nullize(true) ?: return null
    // A null relative path aborts; an empty or blank one means projectPath is the repository root,
    // which the check below requires.
    val path = ProjectGitHelper.getPathFromRoot(projectPath) ?: return null

    // Only the repository root itself gets a label
    if (!path.isBlank()) return null

    return SemanticLabel(repoUrl, "GIT", head)
  }
}
