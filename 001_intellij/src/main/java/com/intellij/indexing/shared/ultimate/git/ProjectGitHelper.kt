package com.intellij.indexing.shared.ultimate.git

import com.intellij.openapi.diagnostic.thisLogger
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/** Asks the git command line about the repository a project lies in. */
internal object ProjectGitHelper {
  /**
   * Null when git cannot start, runs past 30 seconds or exits with a nonzero code. Failures are
   * logged at info level only.
   */
  private fun git(projectPath: Path, vararg args: String): String? = try {
    val process = ProcessBuilder(listOf("git", "-C", projectPath.toString()) + args).redirectErrorStream(false).start()
    // readText returns only when git closes its output. The 30 second limit below therefore only
    // bounds the time after that.
    val output = process.inputStream.bufferedReader().readText()
    // The error output is closed unread rather than left to fill its pipe.
    process.errorStream.close()
    // Trimming drops the trailing newline, so "true\n" compares equal to "true".
    if (process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0) output.trim() else null
  }
  catch (e: Exception) {
    thisLogger().info("git ${args.joinToString(" ")} failed in $projectPath: ${e.message}")
    null
  }

  /**
   * Any failure of git gives false.
   */
  fun isInsideWorkTree(projectPath: Path): Boolean = git(projectPath, "rev-parse", "--is-inside-work-tree") == "true"

  /** The URL of the `origin` remote, or of the first remote. */
  fun getRepositoryUrl(projectPath: Path): String? =
    git(projectPath, "remote", "get-url", "origin") ?: git(projectPath, "remote")?.lines()?.firstOrNull()?.let { git(projectPath, "remote", "get-url", it) }

  fun getHead(projectPath: Path): String? = git(projectPath, "rev-parse", "HEAD")

  /** The project's path below the repository root: empty at the root itself. */
  fun getPathFromRoot(projectPath: Path): String? = git(projectPath, "rev-parse", "--show-prefix")?.trimEnd('/')

  /**
   * Full hashes, one per line, in git log's default order. Blank lines are dropped, so empty
   * output gives an empty list.
   */
  fun listRecentCommits(projectPath: Path, count: Int): List<String> =
    git(projectPath, "log", "-n", count.toString(), "--format=%H")?.lines()?.filter { it.isNotBlank() }.orEmpty()
}
