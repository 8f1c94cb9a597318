/*
 * Builds the references for a module specifier whose leading part matches a path-mapping alias.
 * getAliasedAndExactReferences can add one reference spanning the whole unquoted text for exact
 * paths. For alias paths it adds parent references over the alias prefix, followed by a file
 * reference set over the rest of the text. That set's context forwards every setting to the outer
 * context except default roots, which come from resolving the parent references, so the segments
 * after the alias resolve inside the alias's target directories. Subclasses can change how parent
 * and exact references are made by overriding the two factory methods.
 */
package com.intellij.lang.javascript.frameworks.modules

import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileReferenceContext
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiReference

open class JSMappingReferenceSet(protected val unquotedRefText: String,
                                 protected val host: PsiElement,
                                 private val offsetInHost: Int,
                                 protected val context: JSFileReferenceContext) {
  /**
   * Always yields a JSExactParentDirectoryReference over the alias range; a JSPathMappingReference
   * is added only when the mapping info carries an element.
   */
  protected open fun createParentReferences(moduleMappingInfo: JSModuleMappingInfo,
                                            rangeInHost: TextRange,
                                            refText: String,
                                            paths: Collection<String>): Collection<PsiPolyVariantReference> {
    val element = moduleMappingInfo.element
    val result = mutableListOf<PsiPolyVariantReference>(
      JSExactParentDirectoryReference(host, rangeInHost, paths)
    )
    if (element != null) {
      result.add(JSPathMappingReference(host, rangeInHost, moduleMappingInfo, refText))
    }
    return result
  }

  protected open fun createExactReference(rangeInHost: TextRange,
                                          paths: Collection<String>): PsiPolyVariantReference {
    return ExactReference(rangeInHost, paths, this, host, context.implicitExtensions)
  }

  /**
   * The exact reference comes first, then the aliased ones; an empty path collection skips its
   * part, so two empty collections give an empty list.
   */
  fun getAliasedAndExactReferences(moduleMappingInfo: JSModuleMappingInfo,
                                   aliasPaths: Collection<String>,
                                   exactPaths: Collection<String>): Collection<PsiReference> {
    val refs = ArrayList<PsiReference>()
    if (exactPaths.isNotEmpty()) {
      refs.add(getExactReference(exactPaths))
    }
    if (aliasPaths.isNotEmpty()) {
      refs.addAll(getAliasedReferences(moduleMappingInfo, aliasPaths))
    }
    return refs
  }

  private fun getExactReference(exactPaths: Collection<String>): PsiPolyVariantReference {
    // The range starts at offsetInHost and covers the whole unquoted text, not just the alias.
    val range = TextRange.create(offsetInHost, offsetInHost + unquotedRefText.length)
    return createExactReference(range, exactPaths)
  }

  private fun getAliasedReferences(moduleMappingInfo: JSModuleMappingInfo,
                                   aliasPaths: Collection<String>): Collection<PsiReference> {
    val aliasText = moduleMappingInfo.mappedName
    // The alias must be followed by a slash in the reference text, unless it already ends with one
    // or ends the text
    val startSlash = if (unquotedRefText.getOrNull(aliasText.length) == '/') 1 else 0
    // Example: alias "@app" with text "@application/x" has 'l' at index 4, the alias has no
    // trailing slash and the text is longer, so no references are made. Text "@app" alone passes
    // with startSlash 0.
    if (startSlash == 0 && !aliasText.endsWith("/") && unquotedRefText.length > aliasText.length) {
      return emptyList()
    }
    val parentReferenceRange = TextRange
      .create(offsetInHost, offsetInHost + aliasText.length)
    val parentReferences = createParentReferences(moduleMappingInfo, parentReferenceRange, aliasText, aliasPaths)
    val refs = ArrayList<PsiReference>()
    refs.addAll(parentReferences)
    // Example: alias "@app" with text "@app/lib/a" gives startSlash 1, so the file references
    // cover "lib/a" from offsetInHost + 5. Alias "@app/" with text "@app/x" gives startSlash 0 and
    // remainder "x".
    val fileReferencesText = unquotedRefText.substring(aliasText.length + startSlash)
    val offsetForFileReferences = offsetInHost + aliasText.length + startSlash
    val fileRefSet = MappingFileReferenceSet(parentReferences, fileReferencesText, offsetForFileReferences)
    val allReferences = fileRefSet.allReferences
    refs.addAll(allReferences.asList())
    return refs
  }

  /**
   * JSPathMappingReference results are dropped; the rest are multi-resolved, and only file system
   * items that have a virtual file are kept as roots.
   */
  protected open fun resolveParentRefs(parentReferences: Collection<PsiPolyVariantReference>): List<VirtualFile> =
    parentReferences.asSequence()
      .filter { it !is JSPathMappingReference }
      .map { it.multiResolve(false) }
      .flatMapIterable { JSResolveResult.toElements(it) }
      .filterIsInstance<PsiFileSystemItem>()
      .mapNotNull { it.virtualFile }
      .toList()

  inner class MappingFileReferenceSet : JSModuleFileReferenceSet {
    val parentReferences: Collection<PsiPolyVariantReference>

    constructor(parentReferences: Collection<PsiPolyVariantReference>,
                context: JSFileReferenceContext,
                str: String,
                startInElement: Int) : super(str, context, this@JSMappingReferenceSet.host, startInElement) {
      this.parentReferences = parentReferences
    }

    // Wraps the parent references in a DelegateReferenceContext, so this set's roots are the
    // resolved alias targets.
    constructor(parentReferences: Collection<PsiPolyVariantReference>,
                str: String, startInElement: Int) : this(parentReferences, DelegateReferenceContext(parentReferences), str, startInElement)

    // Returns the outer set's offset of the whole reference text, not the start of this set's own
    // text after the alias.
    val startOffsetInHost: Int
      get() = this@JSMappingReferenceSet.offsetInHost
  }

  inner class DelegateReferenceContext(private val parentReferences: Collection<PsiPolyVariantReference>) : JSFileReferenceContext {
    override fun contextDirectory(): VirtualFile = context.contextDirectory()

    override fun getRootDirs(): Collection<VirtualFile> = context.rootDirs

    override fun getImplicitExtensions(): Array<String> = context.implicitExtensions

    override fun isUrlEncoded(): Boolean = context.isUrlEncoded

    override fun getReferencesWeight(): Int = context.referencesWeight

    override fun isAllowFolders(): Boolean = context.isAllowFolders

    override fun getReferenceCompletionFilter(): Condition<PsiFileSystemItem> = context.referenceCompletionFilter

    override fun getNodeModuleSearchProcessor(): JSDirectorySearchProcessor = context.nodeModuleSearchProcessor

    override fun getPrefixPostfix(): Collection<JSImportResolveContext.PrefixPostfix> = context.prefixPostfix

    override fun pathsMappings(): JSModulePathMappings<JSModulePathSubstitution> = context.pathsMappings()

    override fun baseUrl(): VirtualFile? = context.baseUrl()

    override fun preserveSymlinks(): Boolean = context.preserveSymlinks()

    override fun getModuleSuffixes(): Collection<String> = context.moduleSuffixes

    override fun isNodeLikeResolution(): Boolean = context.isNodeLikeResolution()

    /**
     * Ignores project, module name and context file; the roots are recomputed from the parent
     * references on each call.
     */
    override fun getDefaultRoots(project: Project, moduleName: String, contextFile: VirtualFile): List<VirtualFile> {
      return resolveParentRefs(parentReferences)
    }
  }
}
