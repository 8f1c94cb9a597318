/*
 * Caches, per config file, the set of source files found by walking the config's directory, and
 * reuses it while the config file's modification stamp is unchanged. getGraph checks the map
 * first; on a miss it collects files recursively and stores the new graph together with the stamp
 * read before the walk.
 */
package com.intellij.lang.javascript.config.graph

import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/**
 * The files of each config: the TypeScript files (and JavaScript ones when it allows them) in its folder and below,
 * but node_modules; kept until the config file changes.
 */
@Service(Service.Level.PROJECT)
class JSConfigGraphCache(private val project: Project) {
  /**
   * Value pairs the stamp with its graph; two concurrent callers may both rebuild a graph, and the
   * last put wins.
   */
  private val graphs = ConcurrentHashMap<VirtualFile, Pair<Long, JSImportGraph>>()

  fun getGraph(config: TypeScriptConfig): JSImportGraph {
    val stamp = config.configFile.modificationStamp
    // Only the config file's stamp is compared, so adding or deleting source files leaves a cached
    // graph stale until the config itself changes.
    graphs[config.configFile]?.takeIf { it.first == stamp }?.let { return it.second }
    val extensions = if (config.allowJs()) SOURCE_EXTENSIONS + JS_EXTENSIONS else SOURCE_EXTENSIONS
    val files = LinkedHashSet<VirtualFile>()
    fun collect(folder: VirtualFile) {
      for (child in folder.children) {
        if (child.isDirectory) {
          // Folders named node_modules, or starting with a dot such as ".git", are never entered.
          if (child.name != "node_modules" && !child.name.startsWith(".")) collect(child)
        }
        else if (child.extension in extensions) files.add(child)
      }
    }
    collect(config.configDirectory)
    // LinkedHashSet keeps the files in walk order.
    return JSImportGraph(files).also { graphs[config.configFile] = stamp to it }
  }

  companion object {
    private val SOURCE_EXTENSIONS = setOf("ts", "tsx", "mts", "cts")
    private val JS_EXTENSIONS = setOf("js", "jsx", "mjs", "cjs")

    @JvmStatic
    fun getService(project: Project): JSConfigGraphCache = project.getService(JSConfigGraphCache::class.java)
  }
}
