// Stand-in for the web symbols framework's context sources: how near a folder each named package or tool is, as the
// providers registered under com.intellij.webSymbols.contextSourceProximityProvider find it (the nearest wins).
package com.intellij.webSymbols.context

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile

interface WebSymbolsContextSourceProximityProvider {
  fun calculateProximity(project: Project, dir: VirtualFile, sourceNames: Set<String>, sourceKind: SourceKind): Result

  sealed interface SourceKind {
    /** Packages of a package manager, by its name. */
    data class PackageManagerDependency(val name: String) : SourceKind

    /** Executables of the project's tools. */
    object ProjectToolExecutable : SourceKind
  }

  /** Each found source's proximity (lower is nearer). */
  class Result private constructor(val dependency2proximity: Map<String, Double>) {
    companion object {
      @JvmField
      val empty: Result = Result(emptyMap())

      /**
       * The trackers are dropped here, so nothing is invalidated; the platform's result keeps them
       * for caching.
       */
      @JvmStatic
      fun create(dependency2proximity: Map<String, Double>, modificationTrackers: Collection<ModificationTracker>): Result =
        Result(dependency2proximity)
    }
  }

  companion object {
    const val EP_NAME: String = "com.intellij.webSymbols.contextSourceProximityProvider"

    /** The nearest proximity of each source that some provider finds. */
    fun calculateProximity(project: Project, dir: VirtualFile, sourceNames: Set<String>, sourceKind: SourceKind): Map<String, Double> {
      val result = mutableMapOf<String, Double>()
      for (provider in PluginRegistry.extensions<WebSymbolsContextSourceProximityProvider>(EP_NAME)) {
        provider.calculateProximity(project, dir, sourceNames, sourceKind).dependency2proximity.forEach { (name, proximity) ->
          result.merge(name, proximity) { a, b -> minOf(a, b) }
        }
      }
      return result
    }
  }
}
