package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.util.TarEntryWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the entries that are not inside the .git directory.
private class BuildDevcontainerFromRemoteDataWithSourcesFromGitCopyFileFilter(
  private val upstream: Flow<TarEntryWrapper>) : Flow<TarEntryWrapper> {
  /**
   * Both prefixes are checked because tar entry names may or may not carry a leading "./". Only
   * the directory itself and paths under it match, so names like ".gitignore" and ".github/..." are kept.
   */
  override suspend fun collect(collector: FlowCollector<TarEntryWrapper>) {
    upstream.collect { wrapper ->
      val (_, entry) = wrapper
      if (!listOf("./.git", ".git").any { entry.name == it || entry.name.startsWith("$it/") }) {
        collector.emit(wrapper)
      }
    }
  }
}
