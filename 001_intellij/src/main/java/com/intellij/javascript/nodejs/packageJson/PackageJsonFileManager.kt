package com.intellij.javascript.nodejs.packageJson

import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.util.messages.Topic

/**
 * The package.json files of a project.
 */
@Service(Service.Level.PROJECT)
class PackageJsonFileManager(private val project: Project) {

  /** The package.json files under the project folder, outside node_modules and hidden folders. */
  val validPackageJsonFiles: Set<VirtualFile>
    get() = LinkedHashSet<VirtualFile>().also { result -> project.guessProjectDir()?.let { collect(it, result) } }

  private fun collect(dir: VirtualFile, result: MutableSet<VirtualFile>) {
    PackageJsonUtil.findChildPackageJsonFile(dir)?.let { result += it }
    for (child in dir.children) {
      if (child.isDirectory && child.name != "node_modules" && !child.name.startsWith(".")) collect(child, result)
    }
  }

  /** Files are read from disk when asked, so the package.json files may have changed at each read. */
  val modificationTracker: ModificationTracker get() = VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS

  /** Told when package.json files of the project change. */
  fun interface PackageJsonChangesListener {
    fun onChange()
  }

  companion object {
    @JvmField
    val CHANGES_TOPIC: Topic<PackageJsonChangesListener> = Topic.create("package.json changes", PackageJsonChangesListener::class.java)

    @JvmStatic
    fun getInstance(project: Project): PackageJsonFileManager = project.service()
  }
}
