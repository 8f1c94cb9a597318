/*
 * Ranks how close a requested npm package is to a directory, and only answers queries for node
 * packages. For each package.json found upward, a package listed in it scores the level distance
 * plus a fraction set by its dependency section. A package that is only installed, either under
 * Yarn PnP or as a folder in node_modules, scores the distance plus 0.6. The lowest score per
 * package wins. The result carries the node_modules, Yarn and package.json trackers.
 */
package com.intellij.javascript.webSymbols.nodejs

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.PackageJsonDependency
import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpManager
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.webSymbols.context.WebSymbolsContext
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider.Result
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider.SourceKind

internal class PackageJsonContextProvider : WebSymbolsContextSourceProximityProvider {

  override fun calculateProximity(
    project: Project, dir: VirtualFile,
    sourceNames: Set<String>,
    sourceKind: SourceKind,
  ): WebSymbolsContextSourceProximityProvider.Result {
    if (sourceKind !is SourceKind.PackageManagerDependency
        || sourceKind.name != WebSymbolsContext.PKG_MANAGER_NODE_PACKAGES)
      return WebSymbolsContextSourceProximityProvider.Result.empty
    val dirScore = score(dir)
    val result = mutableMapOf<String, Double>()
    val yarnManager = YarnPnpManager.getInstance(project)
    PackageJsonUtil.processUpPackageJsonFilesInAllScope(dir) { config ->
      val configDir = config.parent
      val packageJsonData = PackageJsonData.getOrCreate(config)
      val configDirScore = score(configDir!!)
      // The level distance between dir and this package.json is the base for every score from this
      // config; the kind fractions stay below 1, so a nearer package.json always beats a farther
      // one.
      val nodeModulesBase = (dirScore - configDirScore).toDouble()
      packageJsonData.allDependencyEntries.entries.asSequence()
        .filter { sourceNames.contains(it.key) }
        .forEach { (name, entry) ->
          val score = nodeModulesBase + entry.dependencyType.dependencyKind().proximity
          result.merge(name, score, ::mergeProximity)
        }
      val nodModules = NodeModuleUtil.findNodeModulesByPackageJson(config)
      // Under Yarn PnP there may be no node_modules folder, so the Yarn manager is asked whether
      // the package is a dependency, direct or indirect.
      val installedDeps = if (yarnManager.isUnderPnp(config))
        sourceNames.filter {
          yarnManager.hasDirectOrIndirectDependency(config, it)
        }
      else if (nodModules != null)
        sourceNames.filter {
          // The name is taken as a path under node_modules, so a scoped name such as "@s/p"
          // resolves to nested folders; only an existing directory counts.
          val file = nodModules.findFileByRelativePath(it)
          file != null && file.isValid && file.isDirectory
        }
      else emptyList()
      // Installed-only packages get the weakest fraction. Example: with a distance of 2, a package
      // that is only installed scores 2.6. If it is also listed as a devDependency (2.5), the
      // merge keeps 2.5.
      val score = nodeModulesBase + DependencyKind.Indirect.proximity
      for (installedDep in installedDeps) {
        result.merge(installedDep, score, ::mergeProximity)
      }
      true
    }
    return Result.create(result, listOf(
      NodeModulesDirectoryManager.getInstance(project).nodeModulesDirChangeTracker,
      yarnManager.yarnChangeTracker,
      PackageJsonFileManager.getInstance(project).modificationTracker
    ))
  }

  private fun mergeProximity(a: Double?, b: Double): Double = a?.coerceAtMost(b) ?: b

  private fun score(file: VirtualFile): Int {
    var result = 0
    var current: VirtualFile? = file
    while (current != null) {
      current = current.parent
      result += 1
    }
    return result
  }

  private fun PackageJsonDependency.dependencyKind() = when (this) {
    PackageJsonDependency.dependencies -> DependencyKind.Direct
    PackageJsonDependency.devDependencies -> DependencyKind.Dev
    PackageJsonDependency.peerDependencies -> DependencyKind.Peer
    PackageJsonDependency.optionalDependencies -> DependencyKind.Optional
    PackageJsonDependency.bundledDependencies -> DependencyKind.Bundled
  }

  /**
   * Fractions added to the level distance; a lower value means closer, so peer dependencies rank
   * nearest and installed-only packages farthest.
   */
  private enum class DependencyKind(val proximity: Double) {
    Peer(0.1),
    Bundled(0.2),
    Direct(0.3),
    Optional(0.4),
    Dev(0.5),
    Indirect(0.6)
  }

}
