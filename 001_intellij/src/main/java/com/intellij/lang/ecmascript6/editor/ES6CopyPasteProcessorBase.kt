/*
 * Carries ES6 and TypeScript import information across copy and paste. On copy,
 * collectTransferableData gathers reference info for each copied range and turns every referenced
 * import, and every exported declaration outside the copied text, into a serializable
 * ImportedElement keyed by module path. On paste, processTransferableData resolves those elements
 * again against the destination. It then hands the results to subclass code that writes the
 * imports. Resolution and insertion are two callbacks given to
 * JSCopyPasteService.scheduleImportProcessing, so the PSI can change between copy, resolution and
 * insertion.
 */
package com.intellij.lang.ecmascript6.editor

import com.intellij.codeInsight.editorActions.TextBlockTransferableData
import com.intellij.lang.Language
import com.intellij.lang.ecmascript6.actions.JSImportDescriptorBuilder
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.ecmascript6.refactoring.ES6ReferenceExpressionsInfo
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.dialects.JSLanguageFeature
import com.intellij.lang.javascript.editing.JSStringLiteralCopyPasteProcessor
import com.intellij.lang.javascript.editor.JSCopyPasteService
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImplicitOverloadedAliasElement
import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.lang.javascript.settings.JSApplicationSettings
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiUtilCore
import com.intellij.util.ObjectUtils
import com.intellij.util.concurrency.annotations.RequiresWriteLock

import java.io.Serializable
import java.util.Objects

import kotlin.jvm.JvmStatic

/**
 * Subclasses supply the concrete clipboard data type and the code that writes import statements;
 * this base class does the collecting and resolving.
 */
abstract class ES6CopyPasteProcessorBase<T : ES6CopyPasteProcessorBase.ES6ImportsTransferableDataBase> : JSCopyPasteProcessorBase<T>() {
  /**
   * Called only with a non-empty list, a fresh ArrayList copied from the collected set in its
   * insertion order.
   */
  protected abstract fun createTransferableData(importedElements: ArrayList<ImportedElement>): T

  /**
   * Called once per transferable value from the insertion callback, with only the imports that
   * resolved and were not already present.
   */
  @RequiresWriteLock
  protected abstract fun insertRequiredImports(
    pasteContext: PsiElement,
    data: T,
    destinationModule: PsiElement,
    imports: Collection<Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>>,
    pasteContextLanguage: Language
  )

  override fun collectTransferableData(rangesWithParents: List<kotlin.Pair<PsiElement, TextRange>>): T? {
    val importedElements = processTextRanges(rangesWithParents)
    // Returning null when nothing is referenced means no import data is attached to the copied
    // text at all.
    return importedElements.takeIf { it.isNotEmpty() }?.let { createTransferableData(ArrayList(it)) }
  }

  override fun processTransferableData(
    values: List<T>,
    exportScope: PsiElement,
    pasteContext: PsiElement,
    pasteContextLanguage: Language
  ) {
    // The resolve scope and a smart pointer are taken before scheduling, because the paste context
    // may be invalidated before the insertion callback runs.
    val resolveScope = JSResolveUtil.getResolveScope(exportScope)
    val pasteContextPointer = SmartPointerManager.createPointer(pasteContext)
    val copyPasteService = service<JSCopyPasteService>()
    copyPasteService.scheduleImportProcessing(pasteContext.project,
                                              {
                                                // Values with no elements are skipped; mapNotNull
                                                // drops elements that are already imported or
                                                // resolve to nothing.
                                                values.filter { it.importedElements.isNotEmpty() }.map { data ->
                                                  data to data.importedElements.mapNotNull { resolveImportedElement(it, exportScope, resolveScope) }
                                                }
                                              }, { pairs ->
      val element = pasteContextPointer.element
      // If the pointer no longer resolves, the pasted text gets no imports.
      if (element != null) {
        for ((data, resolvedImports) in pairs) {
          insertRequiredImports(element, data, exportScope, resolvedImports, pasteContextLanguage)
        }
      }
    })
  }

  protected open fun alreadyHasImport(actualImportedName: String, importedElement: ImportedElement, scope: PsiElement): Boolean {
    // Any local resolution of the name counts as an existing import, whatever it resolves to;
    // importedElement is unused here but is available to overrides.
    val list = JSStubBasedPsiTreeUtil.resolveLocallyWithMergedResults(actualImportedName, scope)
    return list.isNotEmpty()
  }

  protected open fun processTextRanges(textRanges: List<kotlin.Pair<PsiElement, TextRange>>): Set<ImportedElement> {
    val referenceExpressions = ArrayList<ES6ReferenceExpressionsInfo>()
    val ranges = ArrayList<TextRange>()

    // A range is recorded only when collectReferenceExpressions returns true; toImportedElements
    // uses the recorded ranges to decide which declarations travel with the copied text.
    for ((parent, textRange) in textRanges) {
      if (collectReferenceExpressions(parent, textRange) { referenceExpressions.add(it) }) {
        ranges.add(textRange)
      }
    }
    if (referenceExpressions.isNotEmpty()) {
      return toImportedElements(referenceExpressions, ranges)
    }
    return emptySet()
  }

  protected open fun collectReferenceExpressions(parent: PsiElement, range: TextRange, addInfo: (ES6ReferenceExpressionsInfo) -> Unit): Boolean {
    // When the copied range is just the name identifier of a declaration, info is built for the
    // declaration itself. Returning false keeps the range out, so that declaration is not treated
    // as pasted along and can be imported from its module instead.
    if (parent is LeafPsiElement && JSKeywordSets.IDENTIFIER_NAMES.contains(parent.elementType)) {
      val namedElement = PsiTreeUtil.getParentOfType(parent, JSNamedElement::class.java)
      if (namedElement != null && namedElement.nameIdentifier == parent) {
        val infoForNamedElement = ES6ReferenceExpressionsInfo.getInfoForNamedElement(namedElement)
        addInfo(infoForNamedElement)
        return false
      }
    }
    val info = ES6ReferenceExpressionsInfo.getInfo(parent, range)
    addInfo(info)
    return true
  }

  protected open fun resolveImportedElement(
    importedElement: ImportedElement, exportScope: PsiElement, resolveScope: GlobalSearchScope
  ): Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>? {
    val exportedName = importedElement.myInfo.exportedName
    val importedName = importedElement.myInfo.importedName
    // Each name falls back to the other. Exported "a" and imported "b" check "b" locally and
    // resolve "a" in the module; if only "a" is set, both become "a".
    val actualExportedName = ObjectUtils.coalesce(exportedName, importedName)
    val actualImportedName = ObjectUtils.coalesce(importedName, exportedName)
    if (actualImportedName != null && alreadyHasImport(actualImportedName, importedElement, exportScope)) {
      return null
    }
    val module = findFileOrModule(importedElement, exportScope, resolveScope)
    // A symbol is looked up only when the module is a JSElement and a name exists; the resolved
    // result is passed through toNullForLibraries.
    var element = if (module is JSElement && actualExportedName != null) {
      ES6ReferenceExpressionsInfo.toNullForLibraries(
        JSResolveResult.resolveAny(ES6PsiUtil.resolveSymbolInModule(actualExportedName, exportScope, module)))
    }
    else null
    if (element is TypeScriptImplicitOverloadedAliasElement) {
      element = element.aliasElement
    }
    // When no symbol is found, the module itself becomes the import target, so a missing symbol
    // still yields an import of the module.
    if (element == null) {
      element = module
    }

    return if (element != null) Pair(importedElement.myInfo, element) else null
  }

  protected open fun toImportedElements(
    expressions: List<ES6ReferenceExpressionsInfo>,
    ranges: Collection<TextRange>
  ): Set<ImportedElement> {
    // The LinkedHashSet removes duplicates through ImportedElement's equals and hashCode and keeps
    // first-seen order.
    val imports: MutableSet<ImportedElement> = LinkedHashSet()
    for (expressionsInfo in expressions) {
      val referencedImports = expressionsInfo.referencedImports
      for ((key, value) in referencedImports) {
        // The target is the external module declaring the import if there is one, otherwise the
        // containing file; targets without a path are skipped.
        val fileOrModule: PsiElement = ES6PsiUtil.findExternalModule(value, false) ?: value.containingFile
        val path = getModuleNameOrPath(fileOrModule)
        if (path != null) {
          imports.add(ImportedElement(path, key, fileOrModule is TypeScriptModule))
        }
      }

      for (localElement in expressionsInfo.exportedLocalReferencedElements) {
        // elements declared inside the copied text are pasted along with it
        if (ranges.any { it.contains(localElement.textRange) }) continue
        val refModule = ES6PsiUtil.findExternalModule(localElement)
        if (localElement is JSNamedElement && refModule != null) {
          val name = localElement.name!!
          // Declarations with an empty name cannot be imported by name and are skipped.
          if (!StringUtil.isEmpty(name)) {
            val element = createImportedElement(localElement, name, refModule)
            if (element != null) {
              imports.add(element)
            }
          }
        }

      }
    }
    return imports
  }

  protected open fun checkContextElement(context: PsiElement, settings: JSApplicationSettings): Boolean {
    val holder = DialectDetector.dialectOfElement(context)
    // True only when the dialect supports import declarations and the auto-import setting for that
    // dialect (JavaScript or TypeScript) is on.
    if (holder != null && holder.hasFeature(JSLanguageFeature.IMPORT_DECLARATIONS)) {
      return holder.isECMA6 && settings.isUseJavaScriptAutoImport
             || holder.isTypeScript && settings.isUseTypeScriptAutoImport
    }
    return false
  }

  private fun createImportedElement(
    currentElement: PsiElement,
    name: String,
    currentModule: PsiElement
  ): ImportedElement? {
    val path = getModuleNameOrPath(currentModule)
    // Returns null when the module has no path or the element is in an augmentation module.
    return if (path != null && !TypeScriptPsiUtil.isAugmentationModule(currentElement)) {
      val type = if (ES6ImportHandler.isExportedWithDefault(currentElement)) ES6ImportPsiUtil.ImportExportType.DEFAULT else ES6ImportPsiUtil.ImportExportType.SPECIFIER
      // A compile-time type for which an import type is preferred gets the IMPORT_TYPE prefix with
      // a null first argument; everything else uses the plain name-and-type form.
      val info =
        if (currentElement is TypeScriptCompileTimeType && JSImportDescriptorBuilder.preferImportType(currentElement)) ES6ImportPsiUtil.CreateImportExportInfo(
          null, name, type, ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE)
        else ES6ImportPsiUtil.CreateImportExportInfo(name, type)
      ImportedElement(path, info, currentModule is TypeScriptModule)
    }
    else null
  }

  override fun getExportScope(file: PsiFile, caret: Int): PsiElement? {
    // The scope is the external module enclosing the caret, else the file if it is a JSFile, else
    // null.
    val context = JSCopyPasteProcessorBase.getContextElementOrFile(file, caret)
    val module = ES6PsiUtil.findExternalModule(context)
    return module ?: file as? JSFile
  }

  /**
   * Files and embedded content give their virtual file path, or null if they have none. A
   * TypeScriptModule gives its external module text, and any other element gives null.
   */
  protected open fun getModuleNameOrPath(fileOrModule: PsiElement): String? =
    if (fileOrModule is PsiFile || fileOrModule is JSEmbeddedContent)
      PsiUtilCore.getVirtualFile(fileOrModule)?.path
    else (fileOrModule as? TypeScriptModule)?.externalModuleText

  /**
   * Serializable so it can travel with the clipboard contents; equality covers all three fields,
   * which is what lets the LinkedHashSet deduplicate.
   */
  class ImportedElement(val myPath: String, val myInfo: ES6ImportPsiUtil.CreateImportExportInfo, val myExternalModule: Boolean) : Serializable {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false
      val element = other as ImportedElement
      return myExternalModule == element.myExternalModule
             && myPath == element.myPath
             && myInfo == element.myInfo
    }

    override fun hashCode(): Int {
      return Objects.hash(myPath, myInfo, myExternalModule)
    }
  }

  abstract class ES6ImportsTransferableDataBase(private val myList: ArrayList<ImportedElement>) : TextBlockTransferableData {
    /**
     * Returns the backing list itself, not a copy.
     */
    val importedElements: List<ImportedElement>
      get() = myList
  }

  companion object {
    val LOGGER = Logger.getInstance(ES6CopyPasteProcessorBase::class.java)

    @JvmStatic
    protected fun findFileOrModule(importedElement: ImportedElement, scopeElement: PsiElement, scope: GlobalSearchScope): PsiElement? {
      // For a TypeScript module, myPath is the module text, resolved as a module reference from
      // the scope element; the first TypeScriptModule among the results is used.
      if (importedElement.myExternalModule) {
        val collection = JSFileReferencesUtil.resolveModuleReference(scopeElement, importedElement.myPath)
        return collection.firstOrNull {
          it is TypeScriptModule
        }
      }
      // Otherwise myPath is a file path and is looked up as a file within the resolve scope.
      return findFile(importedElement.myPath, scopeElement, scope)
    }

    @JvmStatic
    fun isInvalidImportPasteContext(context: PsiElement): Boolean {
      // A file is always a valid context. Inside a string literal, a comment or an export
      // declaration the context is invalid. In a template expression it is invalid only when the
      // offset lies in a string part, so pasting into a `${}` placeholder is still allowed.
      if (context is PsiFile) return false
      val parent = PsiTreeUtil.getNonStrictParentOfType(context, JSLiteralExpressionImpl::class.java,
                                                        JSStringTemplateExpression::class.java, PsiComment::class.java,
                                                        ES6ExportDeclaration::class.java)
      return when (parent) {
        is JSStringTemplateExpression -> JSStringLiteralCopyPasteProcessor.isInStringRange(parent, context.textOffset)
        else -> parent != null
      }
    }
  }
}
