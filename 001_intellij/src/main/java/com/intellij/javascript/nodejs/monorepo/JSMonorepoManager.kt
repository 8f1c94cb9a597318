/*
 * Decides whether the project root is a workspace monorepo, meaning it has a pnpm-workspace.yaml
 * or a non-empty workspaces list in the root package.json, and maps files to the nearest enclosing
 * package directory. It keeps two caches. One is the monorepo flag, tied to the VFS structure
 * modification count. The other is the set of parent directories of valid package.json files. A
 * package.json change listener, subscribed for the service's lifetime, clears both.
 * getRelatedProjects builds on guessContextPackageRoot and the root set to keep only the packages
 * that the context package depends on.
 */
package com.intellij.javascript.nodejs.monorepo

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.psi.util.JSProjectUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiElement

/**
 * Currently offers the best-effort results based on heuristics, may give false positive/negative results.
 */
@Service(Service.Level.PROJECT)
class JSMonorepoManager(
  private val project: Project,
) : Disposable {

  /**
   * Also checked against the VFS structure count in isWorkspaceMonorepo, so a stale flag is
   * recomputed even when no package.json change event arrives.
   */
  @Volatile
  private var workspaceMonorepoCached: CachedResult? = null
  /**
   * Filled lazily by getRoots; null means the set has not been computed yet or was cleared by the
   * listener.
   */
  private var roots: Set<VirtualFile>? = null

  init {
    // The connection is tied to this service as its Disposable, so the listener stays subscribed
    // until the service is disposed.
    project.messageBus.connect(this)
      .subscribe(PackageJsonFileManager.CHANGES_TOPIC, PackageJsonFileManager.PackageJsonChangesListener {
        workspaceMonorepoCached = null
        roots = null
      })
  }

  /**
   * Returns `null` **either** if the file doesn't seem refer to a workspace package
   * **or** if it seems to refer to a package root but it's not a workspace package (e.g. root package itself)
   *
   * @see [getRelatedProjects] to get a list of inter-related projects
   */
  fun guessContextPackageRoot(file: VirtualFile?): VirtualFile? {
    // The cheap null and registry checks come first, because the monorepo check may read files in
    // the project root.
    return when {
      file == null -> null
      isEnabled().not() -> null
      isWorkspaceMonorepo().not() -> null
      else -> {
        val roots = getRoots()
        if (roots.isEmpty()) {
          null
        }
        else {
          // Walks up from file and returns the first directory found in roots; for example,
          // packages/a/src/x.ts with roots {projectDir, packages/a} yields packages/a.
          val foundRoot = JSProjectUtil.traverseUpAndFindFirst(file) { if (it in roots) it else null }
          // A match on the project directory itself is treated as the root package, not a
          // workspace package, so it gives null.
          foundRoot.takeIf { it != null && it != project.guessProjectDir() }
        }
      }
    }
  }

  private fun guessContextPackageRoot(context: PsiElement?): VirtualFile? {
    return when {
      context != null -> {
        // Injected fragments are resolved to their host file, and originalFile maps a non-physical
        // copy back to its source file.
        val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(context)
        guessContextPackageRoot(topLevelFile.originalFile.virtualFile)
      }
      else -> null
    }
  }

  fun getRelatedProjects(context: PsiElement): Collection<VirtualFile> {
    val contextProjectRoot = guessContextPackageRoot(context) ?: return emptyList()
    val contextPackageJsonFile = PackageJsonUtil.findChildPackageJsonFile(contextProjectRoot) ?: return emptyList()
    val contextPackageJsonData = PackageJsonData.getOrCreate(contextPackageJsonFile)
    val project = context.project
    val projectRoot = project.guessProjectDir()
    // Skips the project root and the context root, then keeps a root only if its module name is
    // listed as a dependency of the context package.
    return getRoots().asSequence()
      .filter { root -> root != projectRoot && root != contextProjectRoot }
      .mapNotNull { root -> PackageJsonUtil.findChildPackageJsonFile(root) }
      .filter { relatedProjectPackageJsonFile ->
        contextPackageJsonData.isDependencyOfAnyType(getModuleName(relatedProjectPackageJsonFile))
      }
      .toList()
  }

  internal fun getModuleName(packageJsonFile: VirtualFile): String {
    // Falls back to the file's own name when the manifest has no name.
    return PackageJsonData.getOrCreate(packageJsonFile).name ?: packageJsonFile.name
  }

  private fun getRoots(): Set<VirtualFile> {
    // The set holds the deduplicated parent directories of every valid package.json and is reused
    // until the change listener resets it.
    return roots ?: run {
      val packageJsonFiles = PackageJsonFileManager.getInstance(project).validPackageJsonFiles
      packageJsonFiles.mapNotNullTo(ArrayList()) { it.parent }.toSet().also { result ->
        roots = result
      }
    }
  }

  private fun isWorkspaceMonorepo(): Boolean {
    val vfsModCount = VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS.modificationCount
    val result = workspaceMonorepoCached
    // The cached flag is reused only while the VFS structure count is unchanged; any structural
    // change recomputes it.
    if (result != null && result.vfsModCount == vfsModCount) {
      return result.isWorkspaceMonorepo
    }
    val isMonorepo = calcIsWorkspaceMonorepo()
    workspaceMonorepoCached = CachedResult(vfsModCount, isMonorepo)
    return isMonorepo
  }

  private fun calcIsWorkspaceMonorepo(): Boolean {
    val root = project.guessProjectDir() ?: return false
    // Checks for pnpm-workspace.yaml first; only when it is absent is the root package.json read.
    return root.findChild("pnpm-workspace.yaml") != null || hasPackageJsonWithWorkspaces(root)
  }

  private fun hasPackageJsonWithWorkspaces(root: VirtualFile): Boolean {
    val packageJson = PackageJsonUtil.findChildPackageJsonFile(root) ?: return false
    val data = PackageJsonData.getOrCreate(packageJson)
    return data.workspaces.isNotEmpty()
  }

  override fun dispose() {
  }

  /**
   * Pairs the flag with the modification count it was computed at.
   */
  private class CachedResult(
    val vfsModCount: Long,
    val isWorkspaceMonorepo: Boolean,
  ) {
  }

  companion object {
    
    @JvmStatic
    fun getInstance(project: Project): JSMonorepoManager = project.service()

    private fun isEnabled(): Boolean {
      // Treated as enabled when the key is absent.
      return Registry.`is`("js.show.package_name.in.run.configuration", true)
    }
  }

}
