package com.intellij.lang.typescript.compiler

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.parameterInfo.CreateParameterInfoContext
import com.intellij.lang.typescript.compiler.languageService.ide.decorateTypeScriptServiceLookupElement
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintItem
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilCore
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.util.concurrent.Future
import java.util.stream.Stream
import org.jetbrains.annotations.ApiStatus

/**
 * Common features of the TypeScript [JSLanguageService]s.
 */
@Suppress("DEPRECATION")
interface TypeScriptService : JSLanguageService {

  enum class CompletionMergeStrategy {
    MERGE, REPLACE, NON
  }

  interface CompletionEntry {
    val name: String

    @Deprecated("Use createLookupElement", ReplaceWith("createLookupElement() as LookupElementBuilder", "com.intellij.codeInsight.lookup.LookupElementBuilder"))
    @ApiStatus.ScheduledForRemoval
    fun intoLookupElement(): LookupElementBuilder

    /**
     * Defaults to the deprecated builder so older implementations keep working;
     * CompletionEntryBase reverses the direction, so a class must override at least one of the two
     * or they recurse.
     */
    fun createLookupElement(): LookupElement {
      return intoLookupElement()
    }
  }

  /** Implements the deprecated [intoLookupElement] on top of [createLookupElement]. */
  @ApiStatus.Internal
  @ApiStatus.OverrideOnly
  abstract class CompletionEntryBase : CompletionEntry {

    /**
     * Final so subclasses implement only createLookupElement; the cast fails if that returns
     * something other than a LookupElementBuilder.
     */
    final override fun intoLookupElement(): LookupElementBuilder {
      return createLookupElement() as LookupElementBuilder
    }
  }

  /** Whether internal errors reported for [element] should be skipped. */
  fun skipInternalErrors(element: PsiElement): Boolean {
    // Internal errors are skipped for every element unless an implementation overrides this.
    return true
  }

  /**
   * Checks if the service is disabled for the given [context] file.
   */
  fun isDisabledByContext(context: VirtualFile): Boolean

  val name: String

  fun getCompletionMergeStrategy(parameters: CompletionParameters, file: PsiFile, context: PsiElement): CompletionMergeStrategy

  /**
   * Returns the completion entries at the given position.
   * @param virtualFile just a file
   * @param document document related to the virtual file
   * @param offset offset in the document
   * @param parameters completion parameters
   */
  fun getCompletionItems(virtualFile: VirtualFile, document: Document, offset: Int, parameters: CompletionParameters): Future<List<CompletionEntry>>?

  /**
   * Returns detailed completion items for the original ones.
   * Can return null when not supported.
   *
   * @param virtualFile just a file to search the service for
   * @param completionEntries original entries to detail
   * @param document document to use
   * @param positionInFileOffset offset in the document
   */
  fun getDetailedCompletionItems(virtualFile: VirtualFile, completionEntries: List<CompletionEntry>, document: Document, positionInFileOffset: Int): Future<List<CompletionEntry>>?

  /** Adds the decorated lookup elements of [completionEntries] to [resultSet]. */
  fun processCompletionEntries(document: Document, offset: Int, resultSet: CompletionResultSet, completionEntries: List<CompletionEntry>) {
    // Entries are added in list order, each wrapped by the shared TypeScript decoration.
    completionEntries.forEach { completionEntry ->
      resultSet.addElement(decorateTypeScriptServiceLookupElement(completionEntry.createLookupElement()))
    }
  }

  @ApiStatus.Internal
  @ApiStatus.Experimental
  fun getElementDefinitions(document: Document, sourceElement: PsiElement): Array<PsiElement>? =
    getNavigationFor(document, sourceElement)

  /**
   * Resolves navigation targets for an element.
   *
   * @param document document related to the element
   * @param sourceElement element to resolve
   * @return array of [PsiElement]s the element resolves to, or null
   */
  fun getNavigationFor(document: Document, sourceElement: PsiElement): Array<PsiElement>?

  /**
   * Resolves method signatures.
   *
   * @param file file to resolve in
   * @param context context(offset) in the file
   * @return stream of method signatures or null
   */
  fun getSignatureHelp(file: PsiFile, context: CreateParameterInfoContext): Future<Stream<JSFunctionType>>?

  /**
   * Resolves basic information about an element related to the provided context
   *
   * @param usageElement element to resolve
   * @param originalFile virtual file it is resolved within
   */
  @RequiresReadLock
  fun getQuickInfoAt(usageElement: PsiElement, originalFile: VirtualFile): Future<TypeScriptQuickInfoResponse?>?

  @ApiStatus.Internal
  @ApiStatus.Experimental
  fun getInlayHints(
    file: PsiFile,
    textRange: TextRange,
    hintsPreferences: InlayHintsPreferences,
  ): Future<Array<InlayHintItem?>?>? =
    null

  @ApiStatus.Internal
  @ApiStatus.Experimental
  fun getTypeEvaluationSupport(): TypeScriptServiceEvaluationSupport

  @ApiStatus.Internal
  fun supportsTypeEvaluation(virtualFile: VirtualFile, element: PsiElement): Boolean =
    TypeScriptUtil.isTypeScriptFile(virtualFile)

  fun restart(recreateToolWindow: Boolean)

  data class VirtualFileAndTypeScriptService(
    val file: VirtualFile,
    val service: TypeScriptService,
  )

  companion object {

    @JvmStatic
    @JvmOverloads
    fun getForElement(element: PsiElement?, location: PsiElement? = null): VirtualFileAndTypeScriptService? {
      if (element == null) return null

      // With no separate location, or one in the same file, the lookup uses only the element's own
      // file.
      if (location == null || location.containingFile == element.containingFile) {
        val psiFile = element.containingFile ?: return null
        val (virtualFile, wasInjected) = getServiceAwareVirtualFile(psiFile) ?: return null
        val service = getForFileImpl<TypeScriptService>(psiFile.project, virtualFile, true)
        // An injected file only gets a service that explicitly supports injection; a null service
        // or a false answer both yield null.
        val service1 = if (wasInjected && service?.supportsInjectedFile(psiFile) != true) null else service
        return service1?.let { VirtualFileAndTypeScriptService(virtualFile, it) }
      }

      val psiFile = element.containingFile ?: return null
      val locationPsiFile = location.containingFile ?: return null
      val (virtualFile, wasInjected) = getServiceAwareVirtualFile(element) ?: return null
      val (locationVirtualFile, locationWasInjected) = getServiceAwareVirtualFile(location) ?: return null
      val service = getForFileImpl<TypeScriptService>(psiFile.project, locationVirtualFile, true)
      // The service is chosen by the location's file, but the returned file is the element's;
      // either side being injected rejects the service unless it supports that injected PsiFile.
      val service1 = if (wasInjected && service?.supportsInjectedFile(psiFile) != true) null
      else if (locationWasInjected && service?.supportsInjectedFile(locationPsiFile) != true) null
      else service
      return service1?.let { VirtualFileAndTypeScriptService(virtualFile, it) }
    }

    @JvmStatic
    fun getForFile(project: Project, file: VirtualFile): TypeScriptService? {
      return getForFileImpl(project, file, true)
    }

    @JvmStatic
    fun getCompilerServiceForFileUnchecked(project: Project, file: VirtualFile): TypeScriptCompilerService? {
      // Unchecked: skips the isAcceptable test, still excluding predefined libraries and services
      // disabled by context.
      return getForFileImpl(project, file, false)
    }

    @JvmStatic
    fun getCompilerServiceForFile(project: Project, file: VirtualFile): TypeScriptCompilerService? =
      getForFileImpl(project, file, true)

    @JvmStatic
    fun getForProject(project: Project, pred: (TypeScriptService) -> Boolean): TypeScriptService? =
      JSLanguageServiceProvider.getLanguageServices(project).find { it is TypeScriptService && pred(it) } as? TypeScriptService

    @JvmStatic
    fun restartServices(project: Project, recreateToolWindow: Boolean) {
      // Must run on the event dispatch thread; nothing is restarted for a disposed project.
      ThreadingAssertions.assertEventDispatchThread()
      if (project.isDisposed) return
      for (typescriptService in JSLanguageServiceProvider.getLanguageServices(project)) {
        if (typescriptService is TypeScriptService) {
          // Only TypeScript services among the project's language services are restarted.
          typescriptService.restart(recreateToolWindow)
        }
      }
    }

    @JvmStatic
    fun restartServices(project: Project) {
      // Defaults to recreating the tool window.
      restartServices(project, true)
    }

    /** Returns the file a service works with (the host file for injected ones) and whether it was injected. */
    @RequiresReadLock
    @ApiStatus.Internal
    fun getServiceAwareVirtualFile(context: PsiElement?): Pair<VirtualFile, Boolean>? {
      val psiFile = context?.containingFile ?: return null
      val file = PsiUtilCore.getVirtualFile(psiFile)?.takeIf { it.isValid } ?: return null
      // An injected file maps to its host file with true; any other valid file maps to itself with
      // false. A null context, a missing containing file or an invalid virtual file yields null.
      return if (file is VirtualFileWindow) file.delegate to true else file to false
    }
  }

  @Deprecated("TypeScriptWidgetItemsProvider uses getWidgetItem(), other usages not expected", replaceWith = ReplaceWith("//not needed"))
  @ApiStatus.ScheduledForRemoval
  fun showStatusBar(): Boolean = createWidgetItem(null) != null

  @Deprecated("TypeScriptWidgetItemsProvider uses getWidgetItem(), other usages not expected", replaceWith = ReplaceWith("//not needed"))
  @ApiStatus.ScheduledForRemoval
  fun getStatusText(): String? = createWidgetItem(null)?.statusBarTooltip

  @Deprecated("Use getCompletionItems, some fields in CompletionParameters can point to injected files, which is wrong for services", ReplaceWith("getCompletionItems(virtualFile, parameters.editor.document, parameters.offset, parameters)"))
  @ApiStatus.ScheduledForRemoval
  fun updateAndGetCompletionItems(virtualFile: VirtualFile, parameters: CompletionParameters): Future<List<CompletionEntry>>? {
    return getCompletionItems(virtualFile, parameters.editor.document, parameters.offset, parameters)
  }

  @Deprecated("Use the other getQuickInfoAt, the element should be the reference or declaration, instead of the leaf element", ReplaceWith("getQuickInfoAt(usageElement, originalFile)"))
  @ApiStatus.ScheduledForRemoval
  fun getQuickInfoAt(element: PsiElement, originalElement: PsiElement, originalFile: VirtualFile): Future<TypeScriptQuickInfoResponse?>? {
    // The leaf element is ignored; only originalElement is passed on.
    return getQuickInfoAt(originalElement, originalFile)
  }
}

private inline fun <reified T : TypeScriptService> getForFileImpl(project: Project, file: VirtualFile, checkAcceptable: Boolean): T? {
  // Callers must unwrap injected files first (see getServiceAwareVirtualFile); a window reaching
  // here is logged as an error and yields no service.
  if (file is VirtualFileWindow) {
    Logger.getInstance(TypeScriptService.Companion::class.java)
      .error("VirtualFileWindow is not expected here, injected files need to be handled explicitly")
    return null
  }
  // Predefined library files never get a service, so this returns null before any read action is
  // taken.
  if (JSCorePredefinedLibrariesProvider.getAllJSPredefinedLibraryFiles().contains(file)) return null
  // The provider's service list and isAcceptable are read under a read lock; only services of type
  // T are considered, so a service of another TypeScriptService subtype is skipped.
  return ReadAction.compute<T?, Throwable> {
    // Boolean comparison: when checkAcceptable is false every service passes this test, so the
    // first service of type T not disabled by context wins; when true, isAcceptable must also
    // return true.
    JSLanguageServiceProvider.getLanguageServices(project).find { it is T && it.isAcceptable(file) >= checkAcceptable && !it.isDisabledByContext(file) } as? T
  }
}

/** The service's type evaluation, read as a property (callers ask it in both forms). */
val TypeScriptService.typeEvaluationSupport: TypeScriptServiceEvaluationSupport get() = getTypeEvaluationSupport()
