package com.intellij.lang.javascript.buildTools.npm

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

/** The npm scripts tool window's model: the package.json files whose scripts it lists. */
@Service(Service.Level.PROJECT)
class NpmScriptsService(private val project: Project) {
  val fileManager: NpmBuildFileManager = NpmBuildFileManager()
  val toolWindowManager: NpmScriptsToolWindowManager = NpmScriptsToolWindowManager()

  /** The project's package.json files that declare scripts. */
  fun detectAllBuildfiles(): List<VirtualFile> =
    PackageJsonFileManager.getInstance(project).validPackageJsonFiles.filter { PackageJsonData.getOrCreate(it).scripts.isNotEmpty() }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): NpmScriptsService = project.service()
  }
}

class NpmBuildFileManager {
  /**
   * Copy-on-write: iterating while another thread adds sees a snapshot.
   */
  val buildfiles: MutableList<VirtualFile> = CopyOnWriteArrayList()

  fun addBuildfile(file: VirtualFile) {
    // Keeps each file once; adding a file already listed does nothing.
    if (file !in buildfiles) buildfiles += file
  }
}

/** Whether the npm tool window is offered. */
class NpmScriptsToolWindowManager {
  @Volatile
  var isAvailable: Boolean = false
    /**
     * Once set, it stays true; nothing here sets it back to false.
     */
    private set

  fun setAvailable() {
    isAvailable = true
  }
}
