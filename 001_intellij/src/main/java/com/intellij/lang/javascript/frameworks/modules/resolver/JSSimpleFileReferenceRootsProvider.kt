/*
 * Works out the ordered directories in which a non-relative import name is looked up.
 * getDefaultRoots gives relative names only the importing file's directory. Every other name goes
 * through collectNodeResolverRoots, which adds candidates in priority order: baseUrl, node_modules
 * @types folders, the node_modules folders themselves, Yarn PnP contexts, the importing directory,
 * the filesystem root, and then path-mapping targets. A LinkedHashSet removes repeats and keeps
 * the first position of each directory. The node_modules lookup for each directory is cached for
 * the whole project.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.javascript.nodejs.NodeModuleSearchUtil
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.SmartList
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

open class JSSimpleFileReferenceRootsProvider(protected val resolveContext: JSImportResolveContext) : JSFileResolveRootsProvider {

  override fun getDefaultRoots(project: Project, moduleName: String, contextFile: VirtualFile): Collection<VirtualFile> {
    // A file with no parent directory has nothing to resolve against, so the result is empty.
    val containingDirectory = contextFile.getParent() ?: return emptyList()

    if (isExternalModuleNameRelative(moduleName)) {
      return listOf(containingDirectory)
    }

    val result = LinkedHashSet<VirtualFile>()
    result.addAll(collectNodeResolverRoots(project, moduleName, containingDirectory))

    return result
  }

  protected fun collectNodeResolverRoots(project: Project, moduleName: String, containingDirectory: VirtualFile): Collection<VirtualFile> {
    // Insertion order sets lookup priority, and a directory reached twice keeps its earlier slot.
    val result = LinkedHashSet<VirtualFile>()

    val baseUrl = resolveContext.baseUrl()
    if (baseUrl != null) {
      result.add(baseUrl)
    }

    val nodeModuleContexts = getNodeModulesContexts(project, containingDirectory)
    result.addAll(getNodeModulesTypesDirectories(nodeModuleContexts))
    result.addAll(nodeModuleContexts)

    result.addAll(getYarnPnpContexts(project, containingDirectory, moduleName))

    // The importing directory is added only when the context allows resolving from the parent
    // directory.
    if (resolveContext.hasParentDirectoryContext()) {
      result.add(containingDirectory)
    }

    //absolute references allowed in the types
    if (moduleName.startsWith("/") && FileUtil.isAbsolute(moduleName)) {
      // A name such as "/lib/a.d.ts" adds the filesystem root so the absolute path can be resolved
      // from it.
      val vFile = containingDirectory.fileSystem.findFileByPath("/")
      if (vFile != null) {
        result.add(vFile)
      }
    }

    fillPathMappingConfigRoots(containingDirectory, result)
    return result
  }

  protected fun getNodeModulesTypesDirectories(nodeModules: Collection<VirtualFile>): Collection<VirtualFile> =
    nodeModules
      .mapNotNull { it.findChild("@types") }

  protected fun getNodeModulesContexts(project: Project, toSearchDir: VirtualFile): Collection<VirtualFile> = CachedValuesManager.getManager(project)
    .getCachedValue(project) {
      // One map per project, keyed by search directory. It is discarded on any VFS structure
      // change or project root change, so cached lists never outlive a file move or a content-root
      // edit.
      CachedValueProvider.Result.create(ConcurrentHashMap<VirtualFile, Collection<VirtualFile>>(), VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS, ProjectRootManager.getInstance(project))
    }.computeIfAbsent(toSearchDir) {
      val nodeModules = SmartList<VirtualFile>()
      // The nearest ancestor node_modules comes first, followed by the directories found on the
      // upward walk.
      val ancestorNodeModulesDir = NodeModuleSearchUtil.findAncestorNodeModulesDir(toSearchDir)
      if (ancestorNodeModulesDir != null) nodeModules.add(ancestorNodeModulesDir)
      NodeModuleSearchUtil.processUpNodeModulesDirs(project, toSearchDir) { moduleContext: VirtualFile ->
        nodeModules.add(moduleContext)
        // Returning true lets the walk continue through every ancestor level.
        true
      }
      nodeModules
    }

  private fun fillPathMappingConfigRoots(containingDirectory: VirtualFile, altResolveModules: MutableCollection<VirtualFile>) {
    // Without a baseUrl the mapping targets cannot be turned into paths, so no roots are added.
    val baseUrl = resolveContext.baseUrl() ?: return

    val pathsMappings = resolveContext.pathsMappings()

    for (path in pathsMappings.findByMappedName("*")) {
      val mappings = JSPathMappingsUtil.getMappings(path, "", false)
      val paths: List<String> = JSPathMappingsUtil.getPathForExactReferences(baseUrl, "", mappings)
      val system = containingDirectory.fileSystem
      // Mapped paths with no matching file in the filesystem are skipped.
      altResolveModules.addAll(paths.mapNotNull { s: String -> system.findFileByPath(s) })
    }
  }
}
