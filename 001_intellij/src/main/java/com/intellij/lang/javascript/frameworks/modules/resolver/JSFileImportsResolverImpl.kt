/*
 * Resolves a JavaScript or TypeScript module specifier to a chain of virtual files, one per path
 * element, packed into a JSPathResolution whose flag says whether the whole chain was found. Both
 * public entry points parse the name and call resolveModuleWithElements. That method tries a
 * TypeScript lib file, then path mappings for non-relative names, then every root from the roots
 * provider through loader, and finally root dirs. Incomplete results compete by chain length. Each
 * resolved target is passed through toPreferredFileModule, which may swap it for a canonical or
 * source file. Four concurrent maps memoize lookups only between startCaching and stopCaching, and
 * both of those calls clear the maps.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.ecmascript6.psi.impl.TypeScriptImportPathBuilder
import com.intellij.lang.ecmascript6.psi.impl.TypeScriptSymlinkLinkedProject
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.config.JSDirectFileReferenceResolver
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.frameworks.modules.JSFileModuleReference
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil
import com.intellij.lang.javascript.frameworks.modules.JSPathResolution
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImportsResolverImpl
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.ManagingFS
import com.intellij.util.PathUtilRt
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 * The resolver is configured entirely by resolveContext (roots, mappings, suffixes, prefix/postfix
 * pairs, node-style flag) and by the ordered defaultExtensions list; subclasses can adjust it
 * through the open hooks collectRoots, loadModuleForLastPart and allowDirectResolve.
 */
open class JSFileImportsResolverImpl(
  protected val project: Project,
  protected val resolveContext: JSImportResolveContext,
  protected val defaultExtensions: Array<String>,
) : JSDirectFileReferenceResolver {
  /**
   * When false, every lookup is computed afresh and none of the maps below is read or written.
   */
  private var useCaches = false

  /**
   * Holds the whole path-mapping outcome per module name, including incomplete ones.
   */
  private val pathMappingsCache = ConcurrentHashMap<String, JSPathResolution>()
  /**
   * Keyed by (last element name, parent directory); an empty Optional records a miss so it is not
   * searched again.
   */
  private val loadModuleForLastPartWithModificationCache = ConcurrentHashMap<Pair<String, VirtualFile>, Optional<VirtualFile>>()

  /**
   * Maps a directory to its module main file as found by the node module search processor, with
   * misses stored as empty.
   */
  private val loadNodeModuleFromDirectoryCache = ConcurrentHashMap<VirtualFile, Optional<VirtualFile>>()
  /**
   * Maps a resolved file to its canonical or redirected counterpart.
   */
  private val toPreferredFileModuleCache = ConcurrentHashMap<VirtualFile, VirtualFile>()

  /**
   * For each extension every non-empty suffix is tried before the bare extension, e.g. extensions
   * [".ts", ".js"] with suffixes [".ios", ""] give [".ios.ts", ".ts", ".ios.js", ".js"]; empty
   * suffixes are skipped because the bare extension is appended anyway.
   */
  protected val extensionsWithSuffixes: Array<String> =
    if (resolveContext.moduleSuffixes.isEmpty()) defaultExtensions
    else run {
      defaultExtensions.flatMap { ext -> resolveContext.moduleSuffixes.mapNotNull { if (it.isEmpty()) null else it + ext } + ext }.toTypedArray()
    }

  /**
   * Clearing here keeps entries from an earlier caching session out of the new one.
   */
  open fun startCaching() {
    useCaches = true
    dropCaches()
  }

  open fun stopCaching() {
    useCaches = false
    dropCaches()
  }

  /**
   * Runs the same resolution as resolveDirectFile but keeps only the resolution's
   * resolvedTarget().
   */
  fun resolveFileModule(moduleName: String, contextFile: VirtualFile): VirtualFile? {
    return resolveFileModuleImpl(moduleName, contextFile)
  }

  private fun resolveFileModuleImpl(moduleName: String, contextFile: VirtualFile): VirtualFile? {
    ProgressManager.checkCanceled()
    return resolveModuleWithElements(moduleName, parseTextElements(moduleName), contextFile).resolvedTarget()
  }

  /**
   * Final so subclasses cannot bypass the shared lib, mapping and root-dir pipeline.
   */
  final override fun resolveDirectFile(moduleName: String, contextFile: VirtualFile): JSPathResolution {
    ProgressManager.checkCanceled()
    return resolveModuleWithElements(moduleName, parseTextElements(moduleName), contextFile)
  }

  private fun dropCaches() {
    pathMappingsCache.clear()
    loadModuleForLastPartWithModificationCache.clear()
    loadNodeModuleFromDirectoryCache.clear()
    toPreferredFileModuleCache.clear()
  }

  private fun resolveModuleWithElements(
    moduleName: String,
    elements: Array<JSParsedPathElement>,
    contextFile: VirtualFile
  ): JSPathResolution {
    // A single-element name such as "lib.es2015.d.ts" is looked up as the bundled library
    // "es2015"; removeSurrounding strips nothing unless both "lib." and ".d.ts" are present, so
    // "lib.dom" is looked up unchanged.
    if (elements.size == 1 && moduleName.startsWith("lib.")) {
      val libShortName = moduleName.removeSurrounding("lib.", ".d.ts")
      val libFile = TypeScriptLibraryProvider.getService(project).findLibraryByShortName(libShortName)
      if (libFile != null) {
        return JSPathResolution(listOf(libFile), true, false)
      }
    }
    var partialResolved = JSPathResolution.EMPTY
    // Relative names never consult path mappings; for others a fully resolved mapping wins
    // outright and an incomplete one becomes the baseline that roots must beat.
    if (!JSFileReferencesUtil.isRelative(moduleName)) {
      val fromMapping = resolveFromPathMappings(moduleName)
      if (fromMapping.isFullChainResolved) {
        return fromMapping
      }
      partialResolved = fromMapping
    }
    val roots = collectRoots(moduleName, contextFile)
    val parsedElements = parseTextElements(moduleName)
    for (root in roots) {
      ProgressManager.checkCanceled()
      // The first root giving a full chain wins; otherwise the longest incomplete chain seen so
      // far is kept.
      val result = loader(moduleName, parsedElements, root)
      if (!result.isFullChainResolved) {
        partialResolved = chooseBetterMatched(partialResolved, result)
        continue
      }
      return result
    }
    if (isExternalModuleNameRelative(moduleName)) {
      // For an injected fragment the host file is used so that parent is a real directory on disk.
      val file = if (contextFile is VirtualFileWindow) contextFile.delegate as VirtualFile else contextFile
      val containingDirectory = file.parent ?: return JSPathResolution.EMPTY
      val fromRootDirs = tryLoadModuleUsingRootDirs(moduleName, elements, containingDirectory)
      if (fromRootDirs.isFullChainResolved) {
        return fromRootDirs
      }
    }
    // Either EMPTY or the longest incomplete chain, which callers can still use to highlight how
    // far the path resolved.
    return partialResolved
  }

  /**
   * Ties keep the old candidate, so with equal sizes the earlier mapping or root stays preferred.
   */
  internal fun chooseBetterMatched(oldCandidate: JSPathResolution, newCandidate: JSPathResolution): JSPathResolution {
    val currentSize = oldCandidate.size()
    return if (newCandidate.size() > currentSize) newCandidate else oldCandidate
  }

  protected open fun collectRoots(moduleName: String, contextFile: VirtualFile): Collection<VirtualFile> {
    val rootsProvider = resolveContext.rootsProvider
    return rootsProvider.getDefaultRoots(project, moduleName, contextFile)
  }

  /**
   * Node-like resolution passes resolveDirectory = true, so a directory or a trailing-slash name
   * can resolve to its main file; otherwise a trailing slash yields EMPTY.
   */
  protected fun loader(relativePath: String, elements: Array<JSParsedPathElement>, directory: VirtualFile): JSPathResolution {
    if (!resolveContext.isNodeLikeResolution) {
      return loadModuleFromFileOrDirectory(relativePath, elements, directory, false)
    }
    return nodeLoadModuleByRelativeName(relativePath, elements, directory)
  }

  /**
   * Walks elements from containingDirectory, adding one file per element, so a full chain has
   * exactly elements.size entries; "." and "" entries repeat the current directory.
   */
  private fun loadModuleFromFileOrDirectory(relativePath: String,
                                    elements: Array<JSParsedPathElement>,
                                    containingDirectory: VirtualFile,
                                    resolveDirectory: Boolean): JSPathResolution {
    if (relativePath.endsWith("/") && !resolveDirectory) {
      return JSPathResolution.EMPTY
    }
    val result = mutableListOf<VirtualFile>()
    var parent = containingDirectory
    for ((index, element) in elements.withIndex()) {
      val name = element.text
      val isLast = index == elements.lastIndex
      // The last element normally goes through the hooks that try extensions; only a
      // trailing-slash name under resolveDirectory is treated as a plain directory step in the
      // else branch.
      if (isLast && (!relativePath.endsWith("/") || !resolveDirectory)) {
        val candidate = loadModuleForLastPart(name, parent, result, resolveDirectory)
        if (candidate != null) {
          return candidate
        }
      }
      else {
        // A missing intermediate element stops the walk, e.g. "./a/b/c" with no "b" returns the
        // chain up to that point, flagged incomplete.
        val resolved = resolvePathElement(parent, name) ?: return JSPathResolution(result, false, false)
        var next = resolved
        if (isLast && next.isDirectory) {
          // A directory that is the last element resolves to its main file when one exists;
          // otherwise the directory itself is returned as the resolved target.
          next = loadNodeModuleFromDirectory(next) ?: if (resolved.isDirectory) return createResolved(result, resolved) else return JSPathResolution(result, false, false)
        }
        parent = next
        result.add(next)
      }
    }
    // Reached when the last element's hooks found nothing; the chain is then one short, so the
    // flag comes out false.
    return JSPathResolution(result, result.size == elements.size, false)
  }

  protected open fun loadModuleForLastPart(name: String,
                                           parent: VirtualFile,
                                           result: MutableList<VirtualFile>,
                                           resolveDirectory: Boolean): JSPathResolution? {
    // The exact name is tried first, so an existing "foo" beats "foo.ts".
    return loadModuleForLastPartDirectly(name, parent, resolveDirectory, result)
           ?: loadModuleForLastPartWithModification(name, parent, result)
           ?: null
  }

  protected fun loadModuleForLastPartDirectly(name: String,
                                              parent: VirtualFile,
                                              resolveDirectory: Boolean,
                                              result: MutableList<VirtualFile>): JSPathResolution? {
    // With resolveDirectory, a directory's main file is preferred; a bare directory is accepted
    // only if the context allows folders, otherwise null lets the caller try extensions.
    if (allowDirectResolve(name)) {
      resolvePathElement(parent, name)?.let { exactFile ->
        if (resolveDirectory && exactFile.isDirectory) {
          loadNodeModuleFromDirectory(exactFile)?.let { loaded ->
            return createResolved(result, loaded)
          }
        }
        if (!exactFile.isDirectory || resolveContext.isAllowFolders) {
          return createResolved(result, exactFile)
        }
      }
    }
    return null
  }

  protected fun loadModuleForLastPartWithModification(name: String,
                                                      parent: VirtualFile,
                                                      result: MutableList<VirtualFile>): JSPathResolution? {
    // Three strategies run in order and the first hit is cached: appending each extension, then
    // (for a JS name) replacing its extension, then prefix/postfix variants.
    val file = computeNullableWithCache(loadModuleForLastPartWithModificationCache, Pair(name, parent)) {
      tryAddingExtensions(parent, name)
      ?: run {
        if (TypeScriptUtil.isJavaScriptFile(name)) {
          // E.g. "util.js" with no such file becomes "util" plus each extension, finding
          // "util.ts"; a directory found that way is rejected.
          val tsCandidateForJSFile = tryAddingExtensions(parent, FileUtil.getNameWithoutExtension(name))
          if (tsCandidateForJSFile == null || tsCandidateForJSFile.isDirectory) null
          else tsCandidateForJSFile
        }
        else null
      }
      ?: run {
        val prefixPostfixes = resolveContext.getPrefixPostfix()
        for (prefixPostfix in prefixPostfixes) {
          val prefix = prefixPostfix.prefix
          val postfix = prefixPostfix.postfix
          // With prefix "_" and postfix ".scss", "vars" is looked up as "_vars.scss" and
          // "vars.scss" as "_vars.scss"; names already starting with the prefix are skipped.
          if (!name.startsWith(prefix)) {
            val effectivePostfix = if (name.endsWith(postfix)) "" else postfix
            parent.findChild(prefix + name + effectivePostfix)?.let { candidate ->
              return@computeNullableWithCache candidate
            }
          }
        }
        null
      }
    }
    return file?.let { createResolved(result, it) }
  }

  /**
   * Handles root dirs that act as one merged tree: the path that JSPathMappingsUtil builds from
   * the context directory and module name is located inside its deepest root dir, and the part
   * below that root is then loaded from each other root dir.
   */
  private fun tryLoadModuleUsingRootDirs(moduleName: String, elements: Array<JSParsedPathElement>, directory: VirtualFile): JSPathResolution {
    val rootDirs = resolveContext.getRootDirs()
    if (rootDirs.isEmpty()) return JSPathResolution.EMPTY
    val candidatePath = JSPathMappingsUtil.getStringPathRelativeBaseUrlOrSelfIfAbsolute(directory, moduleName)
    findRootDirWithLongestPrefix(candidatePath)?.let { rootDir ->
      val suffix = candidatePath.substring(rootDir.path.length + 1)
      val restElements = parseTextElements(suffix)
      val result = mutableListOf<VirtualFile>()
      var curr = directory
      // Only the leading elements not covered by the suffix are resolved literally from the
      // context directory; any miss there abandons the root-dir attempt.
      for (i in 0..< elements.size - restElements.size) {
        val resolved = resolvePathElement(curr, elements[i].text) ?: return JSPathResolution.EMPTY
        result.add(resolved)
        curr = resolved
      }
      for (currentRoot in rootDirs) {
        if (currentRoot == rootDir) continue
        // The first other root with a full chain wins, and its files are appended after the
        // literally resolved prefix.
        val resolvedFromRoot = loader(suffix, restElements, currentRoot)
        if (resolvedFromRoot.isFullChainResolved) {
          val chain = resolvedFromRoot.chain
          result.addAll(chain)
          return JSPathResolution(result, true, false)
        }
      }
    }
    return JSPathResolution.EMPTY
  }

  /**
   * Mutates the caller's list in place; target must be non-null, since toPreferredFileModule
   * returns null only for null input and the !! would then throw.
   */
  private fun createResolved(list: MutableList<VirtualFile>, target: VirtualFile?): JSPathResolution {
    val file = toPreferredFileModule(target)!!
    list.add(file)
    return JSPathResolution(list, true, false)
  }

  private fun resolvePathElement(parent: VirtualFile, path: String): VirtualFile? {
    // "." and "" stay in the parent, and ".." moves up, giving null at a filesystem root; invalid
    // names are rejected before any lookup.
    if (path == "." || path.isEmpty()) return parent
    if (path == "..") return parent.parent
    if (!PathUtilRt.isValidFileName(path, false)) return null
    return parent.findChild(path)
  }

  /**
   * Hook for subclasses to reject a candidate file name; it also filters directory main files in
   * loadNodeModuleFromDirectory.
   */
  protected open fun allowDirectResolve(name: String): Boolean {
    return true
  }

  private fun nodeLoadModuleByRelativeName(
    relativePath: String,
    elements: Array<JSParsedPathElement>,
    containingDirectory: VirtualFile
  ): JSPathResolution {
    var moduleNameForProcessing = relativePath
    // Scoped names looked up inside a types directory are rewritten by convertToTypesDirectory
    // before loading.
    if (NodeModuleUtil.isTypesDir(containingDirectory) && relativePath.startsWith("@")) {
      moduleNameForProcessing = TypeScriptFileImportsResolverImpl.convertToTypesDirectory(moduleNameForProcessing)
    }
    // Detects the rewrite by string comparison, and only then re-parses, because the rewritten
    // name can have a different element count.
    val isTypesRemapped = moduleNameForProcessing != relativePath
    val toProcessParts = if (isTypesRemapped) parseTextElements(moduleNameForProcessing) else elements
    val resolved = loadModuleFromFileOrDirectory(moduleNameForProcessing, toProcessParts, containingDirectory, true)
    // An empty result or an unchanged name is returned as loaded.
    if (resolved.size() != 0 && isTypesRemapped) {
      val result = mutableListOf<VirtualFile>()
      for (virtualFile in resolved.chain) {
        // the first file is added twice to keep the chain aligned with the original scoped name
        if (result.isEmpty()) {
          result.add(virtualFile)
        }
        result.add(virtualFile)
      }
      return JSPathResolution(result, resolved.isFullChainResolved, false)
    }
    return resolved
  }

  private fun parseTextElements(suffix: String): Array<JSParsedPathElement> {
    // Element splitting honours the context's URL-encoding flag.
    return JSParsedPathElement.Parser.parseReferenceText(suffix, resolveContext.isUrlEncoded)
  }

  private fun tryAddingExtensions(directory: VirtualFile, name: String): VirtualFile? {
    // The order of extensionsWithSuffixes decides precedence, so with a suffix list ".ios.ts" is
    // found before ".ts"; file names made invalid by the appended extension are skipped.
    for (it in extensionsWithSuffixes) {
      val fileName = name + it
      if (PathUtilRt.isValidFileName(fileName, true)) {
        val candidate = directory.findChild(fileName)
        if (candidate != null) {
          return candidate
        }
      }
    }
    return null
  }

  private fun findRootDirWithLongestPrefix(candidate: String): VirtualFile? {
    var matchedRootDir: VirtualFile? = null
    var matchedNormalizedPrefix: String? = null
    for (rootDir in resolveContext.getRootDirs()) {
      // Comparing with a trailing "/" keeps root "/p/src" from matching "/p/srcgen/x"; among
      // matches the longest root path wins, so "/p/src/sub" beats "/p/src".
      val rootDirPath = rootDir.path + "/"
      val isLongestMatchingPrefix = (candidate.startsWith(rootDirPath) &&
                                     (matchedNormalizedPrefix == null || matchedNormalizedPrefix.length < rootDirPath.length))
      if (isLongestMatchingPrefix) {
        matchedRootDir = rootDir
        matchedNormalizedPrefix = rootDirPath
      }
    }
    return matchedRootDir
  }

  /**
   * Each substituted mapping is tried against every mapping root and then, if absolute, against
   * the matching filesystem root; the first full chain wins, otherwise the longest incomplete one.
   * Without mappings, EMPTY is returned before any cache access.
   */
  private fun resolveFromPathMappings(moduleName: String): JSPathResolution {
    val mappings = resolveContext.pathsMappings()
    if (mappings.isEmpty()) return JSPathResolution.EMPTY
    return computeWithCache(this.pathMappingsCache, moduleName) {
      val substituteMappings = JSPathMappingsUtil.substituteMappings(moduleName, mappings)
      val mappingRoots = resolveContext.getMappingRoots()
      var partialResolved = JSPathResolution.EMPTY
      val roots = ManagingFS.getInstance().getRoots()
      for (mapping in substituteMappings) {
        for (baseRoot in mappingRoots) {
          ProgressManager.checkCanceled()
          val remapped = loadAndRemap(moduleName, mapping, baseRoot)
          if (remapped.isFullChainResolved) {
            return@computeWithCache remapped
          }
          partialResolved = chooseBetterMatched(partialResolved, remapped)
        }
        // Absolute mappings are detected by their root prefix, with a leading "/" treated as the
        // root "/".
        val fsRoot = FileUtil.extractRootPath(mapping) ?: run { if (mapping.startsWith("/")) "/" else null }
        if (fsRoot == null) {
          continue  // the mapping has no root prefix such as "/" or "c:/"
        }
        for (fsRootFile in roots) {
          if (fsRootFile.getName() != fsRoot || fsRootFile == null) {
            continue
          }
          // The root prefix is cut off so the rest resolves element by element from the filesystem
          // root file whose name matched.
          val independentPath = FileUtil.toSystemIndependentName(mapping.substring(fsRoot.length))
          val fsRemapped = loadAndRemap(moduleName, independentPath, fsRootFile)
          if (fsRemapped.isFullChainResolved) {
            return@computeWithCache fsRemapped
          }
          partialResolved = chooseBetterMatched(partialResolved, fsRemapped)
        }
      }
      partialResolved
    }
  }

  /**
   * Loads the mapping target as a path, then reshapes the chain to line up with the elements of
   * the original module name.
   */
  internal fun loadAndRemap(moduleName: String, ref: String, currentRoot: VirtualFile): JSPathResolution {
    val subElements = parseTextElements(ref)
    val newCandidate = loader(ref, subElements, currentRoot)
    return reMapElements(newCandidate, subElements, moduleName, ref)
  }

  /**
   * Aligns from the end: the last file always stands for the last original element, and earlier
   * files are taken while names equal the original text. E.g. "lib/util" mapped to "src/lib/util"
   * gives [src, lib, util.ts], reduced to [lib, util.ts]. If the mapping has fewer elements, the
   * last kept file repeats: "a/b/c" mapped to "z" yields [z.ts, z.ts, z.ts].
   */
  private fun reMapElements(pathResolution: JSPathResolution, subElements: Array<JSParsedPathElement>, moduleName: String, ref: String) : JSPathResolution{
    val originalElements = parseTextElements(moduleName)
    val counter = min(originalElements.size, subElements.size)
    val fullChain = mutableListOf<VirtualFile?>()
    fullChain.addAll(pathResolution.chain)
    // Padding with nulls ensures an entry exists for every mapping element, so reversedResult[i]
    // is in range for i below counter.
    if (subElements.size > fullChain.size) {
      for (i in 0 ..< subElements.size - fullChain.size) {
        fullChain.add(null)
      }
    }
    val reversedResult = fullChain.reversed()
    val reversedElements = originalElements.reversed()
    val chainProcessed = mutableListOf<VirtualFile?>()
    var lastElement: VirtualFile? = null
    var chainIsBroken = false;
    for ((i, currPath) in reversedElements.withIndex()) {
      if (chainIsBroken || i >= counter) {
        chainProcessed.add(lastElement)
        continue
      }
      val currFile = reversedResult[i]
      if (i == 0) {
        // no links to compare with
        chainProcessed.add(currFile)
        lastElement = currFile
        continue
      }
      if (currFile == null) {
        chainProcessed.add(null)
        lastElement = null
        continue
      }
      chainProcessed.add(currFile)
      lastElement = currFile

      // After the first name mismatch the current file is kept and every earlier original position
      // repeats it.
      if (currFile.name != currPath.text) {
        chainIsBroken = true
      }
    }
    // Unresolved positions were recorded as null and are dropped here, which shortens an
    // incomplete chain.
    val newChain = chainProcessed.reversed().filterNotNull()
    if (pathResolution.isFullChainResolved && newChain.size != originalElements.size) {
      // A fully resolved mapping must yield exactly one file per original element; otherwise an
      // error is logged but the result is still returned.
      thisLogger().error("Incorrect state of mapped chain: " + moduleName + " and mapped " + ref)
    }
    // This is the only place that passes true as the third JSPathResolution flag; every other
    // construction here passes false.
    return JSPathResolution(newChain, pathResolution.isFullChainResolved, true)
  }

  private fun loadNodeModuleFromDirectory(directory: VirtualFile): VirtualFile? {
    return computeNullableWithCache(this.loadNodeModuleFromDirectoryCache, directory) {
      val processor = resolveContext.nodeModuleSearchProcessor
      // The context's node module search processor picks the main file; a name refused by
      // allowDirectResolve counts as no main file.
      val moduleMainFile = processor.loadDirectory(directory)
      if (moduleMainFile != null) {
        val name = moduleMainFile.name
        if (allowDirectResolve(name)) {
          return@computeNullableWithCache moduleMainFile
        }
      }
      null
    }
  }

  private fun toPreferredFileModule(file: VirtualFile?): VirtualFile? {
    if (file == null) return null
    // With preserveSymlinks the file is returned as is, and the cache is neither read nor written.
    if (resolveContext.preserveSymlinks()) return file
    return computeWithCache(toPreferredFileModuleCache, file) {
      val canonicalPreferredFile = JSFileModuleReference.getCanonicalPreferredFile(project, file)
      val canonicalFile = canonicalPreferredFile
      // Only declaration files are redirected; others keep their canonical path.
      if (isReDirectCandidate(canonicalFile, file)) {
        return@computeWithCache remapToTypeScriptSourceDirectory(canonicalFile)
      }
      canonicalFile
    }
  }

  private fun isReDirectCandidate(
    canonicalFile: VirtualFile,
    file: VirtualFile
  ): Boolean {
    if (!TypeScriptUtil.isDefinitionFile(canonicalFile)) {
      return false
    }
    return canonicalFile != file || !VfsUtil.isAncestor(canonicalFile, resolveContext.contextDirectory(), true)
  }

  /**
   * Finds the nearest tsconfig.json above the declaration file. When that config belongs to
   * another project, the output file is mapped back to its source through a
   * TypeScriptSymlinkLinkedProject built from the config's root and out directories. A missing or
   * unparsable config, identical source and out roots, or no source match all return
   * canonicalFile.
   */
  private fun remapToTypeScriptSourceDirectory(canonicalFile: VirtualFile): VirtualFile {
    val parentConfig = TypeScriptConfigUtil.getParentConfigWithName(canonicalFile, "tsconfig.json")
                       ?: return canonicalFile
    // A config whose directory contains the context directory belongs to the current project, so
    // its declaration files are kept.
    if (!VfsUtil.isAncestor(parentConfig.parent, resolveContext.contextDirectory(), false)) {
      val tsConfig = TypeScriptConfigService.Provider.get(project).parseConfigFile(parentConfig)
                     ?: return canonicalFile
      val sourceRoot = TypeScriptImportPathBuilder.detectRootDir(project, tsConfig)
      val outRoot = tsConfig.effectiveOutDirectory
      if (sourceRoot == outRoot) {
        return canonicalFile
      }
      val linked = TypeScriptSymlinkLinkedProject(tsConfig.configDirectory, tsConfig.configDirectory, sourceRoot, outRoot, "")
      linked.getSourceFileByLinkedFile(canonicalFile)?.let { fromProjectStructure ->
        return fromProjectStructure
      }
    }
    return canonicalFile
  }

  /**
   * Values are wrapped in Optional because ConcurrentHashMap cannot store null, so computeIfAbsent
   * would not record a miss and the search would run again.
   */
  private fun <K, V : Any> computeNullableWithCache(cache: MutableMap<K, Optional<V>>, key: K, compute: (K) -> V?)
    : V? {
    if (useCaches) {
      return cache.computeIfAbsent(key) { Optional.ofNullable(compute(it)) }.orElse(null)
      }
    else {
      val computed = compute(key)
      return computed
    }
  }

  /**
   * Used for results that are never null; with caching off, every call computes anew.
   */
  private fun <K, V> computeWithCache(cache: MutableMap<K, V>, key: K, compute: (K) -> V): V {
    return if (useCaches) {
      cache.computeIfAbsent(key, compute)
    } else {
      compute(key)
    }
  }
}
