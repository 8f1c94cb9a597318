/*
 * Finds and caches the tsconfig.json of project folders and passes config file changes on to
 * listeners. Lookups walk up from a file's folder to the project base path. Each parse is cached
 * with the file's modification stamp and redone once that stamp changes. The message bus
 * subscription, tied to this service's disposal, feeds listeners independently of the cache.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer

/**
 * The tsconfig.json files of the project folder, read when asked for and again once their text changed; the change
 * events of the VFS_CHANGES topic reach the config listeners.
 */
@Service(Service.Level.PROJECT)
class TypeScriptConfigServiceImpl(private val project: Project) : TypeScriptConfigService, Disposable {
  /**
   * Null results are cached too, so a broken file is not reparsed until its stamp changes.
   */
  private val parsed = ConcurrentHashMap<VirtualFile, Pair<Long, TypeScriptConfig?>>()
  private val listeners = CopyOnWriteArrayList<Consumer<VirtualFile>>()

  init {
    project.messageBus.connect(this).subscribe(VirtualFileManager.VFS_CHANGES, object : BulkFileListener {
      override fun after(events: List<VFileEvent>) {
        // Each config file reaches each listener once per batch, however many events name it;
        // tsconfig.base.json counts as well as tsconfig.json.
        events.mapNotNull { it.file }.filter { isConfigFile(it) }.distinct().forEach { config -> listeners.forEach { it.accept(config) } }
      }
    })
  }

  override fun getPreferableConfig(file: VirtualFile): TypeScriptConfig? = getDirectIncludePreferableConfig(file)

  override fun getDirectIncludePreferableConfig(file: VirtualFile): TypeScriptConfig? {
    val root = projectRoot()
    // From x.ts in /p/a/b, the walk checks /p/a/b, /p/a, then /p if that is the root; for a file
    // outside the root it goes on to the top of the file system.
    var folder: VirtualFile? = if (file.isDirectory) file else file.parent
    while (folder != null) {
      // The nearest config wins even when it parses to null; no farther one is tried.
      folder.findChild(CONFIG_NAME)?.let { config -> return parseConfigFile(config) }
      if (folder == root) break
      folder = folder.parent
    }
    return null
  }

  override fun parseConfigFile(configFile: VirtualFile?): TypeScriptConfig? {
    if (configFile == null || !configFile.isValid) return null
    val stamp = configFile.modificationStamp
    parsed[configFile]?.takeIf { it.first == stamp }?.let { return it.second }
    return TypeScriptConfigImpl.parse(configFile).also { parsed[configFile] = stamp to it }
  }

  override fun getRootConfigFiles(): List<VirtualFile> {
    val result = ArrayList<VirtualFile>()
    fun collect(folder: VirtualFile) {
      val config = folder.findChild(CONFIG_NAME)
      // A folder holding a config is not searched further, so nested configs below it are left
      // out.
      if (config != null) {
        result.add(config)
        return
      }
      folder.children.filter { it.isDirectory && it.name != "node_modules" && !it.name.startsWith(".") }.forEach { collect(it) }
    }
    projectRoot()?.let { collect(it) }
    return result
  }

  override fun addConfigListener(listener: Consumer<VirtualFile>, parent: Disposable) {
    listeners.add(listener)
    Disposer.register(parent) { listeners.remove(listener) }
  }

  private fun projectRoot(): VirtualFile? = project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }

  override fun dispose() {}

  companion object {
    const val CONFIG_NAME: String = "tsconfig.json"

    @JvmStatic
    fun isConfigFile(file: VirtualFile): Boolean = file.name == CONFIG_NAME || (file.name.startsWith("tsconfig.") && file.name.endsWith(".json"))
  }
}
