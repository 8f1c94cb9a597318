package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager

/** Yarn Plug'n'Play: packages installed without node_modules, listed in the .pnp.cjs (or .pnp.data.json) beside package.json. */
@Service(Service.Level.PROJECT)
class YarnPnpManager(private val project: Project) {
  /** Files are read from disk when asked, so the PnP files may have changed at each read. */
  val yarnChangeTracker: ModificationTracker get() = VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS

  /**
   * Only .pnp.cjs or .pnp.js counts; a data file alone does not.
   */
  fun isUnderPnp(packageJson: VirtualFile): Boolean = findPnpFile(packageJson, PNP_FILES) != null

  /** The package is in the PnP package registry: installed as a dependency of some depth. */
  fun hasDirectOrIndirectDependency(packageJson: VirtualFile, packageName: String): Boolean {
    // The data file is tried first. The script holds the same text inside its runtime-state
    // string.
    val data = findPnpFile(packageJson, listOf(PNP_DATA_FILE) + PNP_FILES) ?: return false
    // A text match, not a parse. With `["lodash", [["npm:4.17.21", {`, the name lodash counts.
    return REGISTRY_ENTRY.findAll(String(data.contentsToByteArray(), Charsets.UTF_8)).any { it.groupValues[1] == packageName }
  }

  /** The PnP files beside the project's package.json files (the data file where there is one), read. */
  fun getPnpFiles(): List<YarnPnpFile> =
    PackageJsonFileManager.getInstance(project).validPackageJsonFiles
      .mapNotNull { findPnpFile(it, listOf(PNP_DATA_FILE) + PNP_FILES) }
      .distinct()
      .mapNotNull { YarnPnpFile.read(it) }

  /** The folder Yarn unplugged the package into (`.yarn/unplugged/<name>-npm-<version>/node_modules/<name>`), if it did. */
  fun findInstalledPackageDir(packageJson: VirtualFile, packageName: String): VirtualFile? {
    val unplugged = packageJson.parent?.findFileByRelativePath(".yarn/unplugged") ?: return null
    // A scoped "@scope/pkg" gives the prefix "@scope-pkg-npm-".
    val prefix = packageName.replace('/', '-') + "-npm-"
    // The first matching folder in children order whose node_modules/<name> is a directory wins.
    return unplugged.children.filter { it.name.startsWith(prefix) }
      .firstNotNullOfOrNull { it.findFileByRelativePath("node_modules/$packageName")?.takeIf { dir -> dir.isDirectory } }
  }

  private fun findPnpFile(packageJson: VirtualFile, names: List<String>): VirtualFile? =
    packageJson.parent?.let { dir -> names.firstNotNullOfOrNull { dir.findChild(it)?.takeIf { file -> !file.isDirectory } } }

  companion object {
    /**
     * In order of preference: .pnp.cjs before .pnp.js.
     */
    private val PNP_FILES = listOf(".pnp.cjs", ".pnp.js")
    private const val PNP_DATA_FILE = ".pnp.data.json"

    /** An entry of packageRegistryData: `["name", [["reference", {...`. */
    private val REGISTRY_ENTRY = Regex("""\[\s*"([^"]+)",\s*\[\s*\[""")

    @JvmStatic
    fun getInstance(project: Project): YarnPnpManager = project.service()
  }
}
