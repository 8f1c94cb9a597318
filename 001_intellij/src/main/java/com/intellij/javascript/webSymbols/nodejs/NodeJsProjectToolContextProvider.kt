/*
 * Ranks how close a requested tool's executable in node_modules/.bin is to a directory, for
 * context detection. It walks the package.json files found upward from the directory and looks for
 * a node_modules folder beside each one. Every tool found there gets a score equal to the number
 * of levels between the directory and that package.json. The lowest score per tool is kept. The
 * result is returned together with the node_modules and package.json trackers it depends on.
 */
package com.intellij.javascript.webSymbols.nodejs

import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider.Result
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider.SourceKind

internal class NodeJsProjectToolContextProvider : WebSymbolsContextSourceProximityProvider {

  /**
   * Suffixes tried after the tool name, so "tool", "tool.exe" and "tool.bat" all count as the
   * executable.
   */
  private val extensions = listOf("", ".exe", ".bat")

  override fun calculateProximity(project: Project, dir: VirtualFile,
                                  sourceNames: Set<String>,
                                  sourceKind: SourceKind): WebSymbolsContextSourceProximityProvider.Result {
    if (sourceKind != SourceKind.ProjectToolExecutable)
      return WebSymbolsContextSourceProximityProvider.Result.empty
    val dirScore = score(dir)
    val result = mutableMapOf<String, Double>()
    PackageJsonUtil.processUpPackageJsonFilesInAllScope(dir) { config ->
      val configDir = config.parent
      val configDirScore = score(configDir!!)
      val nodModules = NodeModuleUtil.findNodeModulesByPackageJson(config)
      if (nodModules != null) {
        // Depth difference: for dir /a/b/c (score 4) and package.json in /a (score 2), every tool
        // found gets proximity 2.0.
        val score = (dirScore - configDirScore).toDouble()
        for (tool in sourceNames) {
          if (extensions.any {
              val file = nodModules.findFileByRelativePath(".bin/$tool$it")
              file != null && file.isValid && !file.isDirectory
            }) {
            // Several package.json files can hold the same tool, so the merge keeps the smaller,
            // nearer score.
            result.merge(tool, score, ::mergeProximity)
          }
        }
      }
      // Returns true so processing goes on to further package.json files higher up.
      true
    }
    return Result.create(result, listOf(
      NodeModulesDirectoryManager.getInstance(project).nodeModulesDirChangeTracker,
      PackageJsonFileManager.getInstance(project).modificationTracker
    ))
  }

  private fun mergeProximity(a: Double?, b: Double): Double = a?.coerceAtMost(b) ?: b

  /**
   * Counts the file itself plus each ancestor, so a root gives 1; only differences between two
   * scores are used.
   */
  private fun score(file: VirtualFile): Int {
    var result = 0
    var current: VirtualFile? = file
    while (current != null) {
      current = current.parent
      result += 1
    }
    return result
  }


}
