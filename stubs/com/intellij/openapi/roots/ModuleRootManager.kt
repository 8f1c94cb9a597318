// Stand-in for the platform's module roots: a module has one content entry, its project's folder, with the source
// folders added to it; a modifiable model applies its changes on commit.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.jps.model.java.JavaSourceRootProperties
import org.jetbrains.jps.model.java.JavaSourceRootType
import java.util.WeakHashMap

/**
 * Managers are made once per module and held weakly, each starting with one content entry at the
 * project's base folder; a modifiable model copies those entries, and commit swaps them in.
 */
class SourceFolder(val file: VirtualFile, val rootType: JavaSourceRootType, val properties: JavaSourceRootProperties)

open class ContentEntry(val file: VirtualFile?) {
  val sourceFolders: MutableList<SourceFolder> = mutableListOf()

  fun addSourceFolder(file: VirtualFile, type: JavaSourceRootType, properties: JavaSourceRootProperties): SourceFolder =
    SourceFolder(file, type, properties).also { sourceFolders.add(it) }
}

interface ModuleRootModel {
  val contentEntries: Array<ContentEntry>
}

class ModifiableRootModel internal constructor(private val manager: ModuleRootManager) : ModuleRootModel {
  override val contentEntries: Array<ContentEntry> =
    manager.contentEntries.map { e -> ContentEntry(e.file).also { it.sourceFolders.addAll(e.sourceFolders) } }.toTypedArray()

  fun commit() {
    manager.contentEntries = contentEntries
  }
}

class ModuleRootManager private constructor(module: Module) : ModuleRootModel {
  override var contentEntries: Array<ContentEntry> =
    arrayOf(ContentEntry(module.project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }))
    internal set

  val modifiableModel: ModifiableRootModel get() = ModifiableRootModel(this)

  companion object {
    private val managers = WeakHashMap<Module, ModuleRootManager>()

    @JvmStatic
    fun getInstance(module: Module): ModuleRootManager = synchronized(managers) { managers.getOrPut(module) { ModuleRootManager(module) } }
  }
}
