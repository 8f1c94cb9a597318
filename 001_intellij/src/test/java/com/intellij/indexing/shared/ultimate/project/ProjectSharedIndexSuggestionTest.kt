/*
 * Checks, against a real git repository in a temp folder, which URLs a project shared-index
 * suggestion tries and what label GitLabelDetector gives a folder.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.idea.Main
import com.intellij.indexing.shared.ultimate.git.GitLabelDetector
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import com.intellij.openapi.progress.EmptyProgressIndicator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class ProjectSharedIndexSuggestionTest {
  @TempDir
  lateinit var repo: Path

  /**
   * Runs git in the repository with an inline identity and stderr merged into stdout; returns the
   * trimmed output and fails with that output on a non-zero exit.
   */
  private fun git(vararg args: String): String {
    val process = ProcessBuilder(listOf("git", "-C", repo.toString(), "-c", "user.name=t", "-c", "user.email=t@example.com") + args)
      .redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText().trim()
    check(process.waitFor() == 0) { output }
    return output
  }

  @Test
  fun `lookup URLs try the recent commits newest first, then the base URL`() {
    git("init", "-q")
    git("commit", "-q", "--allow-empty", "-m", "one")
    val first = git("rev-parse", "HEAD")
    git("commit", "-q", "--allow-empty", "-m", "two")
    val second = git("rev-parse", "HEAD")
    val project = Main.openProject(repo)
    val url = "https://idx.example/project"
    val indicator = EmptyProgressIndicator()

    val withCommits = ProjectSharedIndexSuggestion(ProjectSharedIndexSetting(url, "p-1", true), project).resolveRequest(indicator)
    // Two commits give the second commit's URL, then the first's, then the base URL: newest first,
    // base last.
    assertEquals(listOf("$url/vcs/$second", "$url/vcs/$first", url), withCommits.urls)

    // With the setting's flag false, or with no project, only the base URL is tried.
    assertEquals(listOf(url), ProjectSharedIndexSuggestion(ProjectSharedIndexSetting(url, "p-1", false), project).resolveRequest(indicator).urls)
    assertEquals(listOf(url), ProjectSharedIndexSuggestion(ProjectSharedIndexSetting(url, "p-1", true), null).resolveRequest(indicator).urls)
  }

  @Test
  fun `the git label names the repository root by its remote and head, and nothing below it`() {
    git("init", "-q")
    assertNull(GitLabelDetector().detectLabel(repo))
    git("remote", "add", "origin", "https://git.example/team/app.git")
    // A remote with no commit still gives no label; both the origin and a HEAD commit are needed.
    assertNull(GitLabelDetector().detectLabel(repo))
    git("commit", "-q", "--allow-empty", "-m", "one")
    val head = git("rev-parse", "HEAD")
    assertEquals(SemanticLabel("https://git.example/team/app.git", "GIT", head), GitLabelDetector().detectLabel(repo))
    // A subfolder of the repository gets no label; only the root does.
    assertNull(GitLabelDetector().detectLabel(Files.createDirectories(repo.resolve("module"))))
  }
}
