/*
 * Finds declaration-file import candidates whose extension-less path matches a non-declaration
 * TypeScript candidate, and tells whether an element is exported from an internal TypeScript
 * module.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiUtilCore
import com.intellij.util.containers.MultiMap

/**
 * Returns declaration candidates only for shared trimmed paths: declaration and plain TypeScript
 * candidates both at /src/x yield just the declaration one; either group empty gives an empty set.
 */
internal fun getDtsDuplicates(candidates: List<JSImportCandidate>): Set<JSImportCandidate> {
  val jsNames = LinkedHashSet<String>()
  val dtsNames = MultiMap.create<String, JSImportCandidate>()
  for (wrappedCandidate in candidates) {
    // A candidate is skipped if it has no virtual file or no recognised extension, and ignored if
    // its extension is in neither set.
    val importedFile = PsiUtilCore.getVirtualFile(wrappedCandidate.element) ?: continue
    val path = importedFile.path
    val extension = JSFileReferencesUtil.findImplicitExtension(path) ?: continue
    val pathWithoutExtension = JSFileReferencesUtil.trimExistingExtension(path, extension)
    when (extension) {
      in TypeScriptUtil.TYPESCRIPT_EXTENSIONS_WITHOUT_DECLARATIONS -> jsNames.add(pathWithoutExtension)
      in TypeScriptUtil.TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS -> dtsNames.putValue(pathWithoutExtension, wrappedCandidate)
    }
  }
  return if (dtsNames.isEmpty || jsNames.isEmpty())
    emptySet()
  else dtsNames.entrySet()
    .asSequence()
    .filter { jsNames.contains(it.key) }
    .flatMap { it.value }
    .toSet()
}

/**
 * False when the export scope is not a TypeScriptModule or isInternal is not true.
 */
internal fun isFromInternalModule(elementToImport: PsiElement) =
  (ES6PsiUtil.getExportScope(elementToImport) as? TypeScriptModule)?.isInternal == true
