package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.JSModuleDescriptor
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope

/** Imports of the Node.js core modules through their `node:` form, which no package in node_modules can stand for. */
object NodeSecureImports {
  const val NODE_SCHEMA: String = "node:"
}

/** The declarations of the Node.js core modules that [placeInfo]'s place sees: the files of the @types/node package. */
internal fun nodeCoreElementsScope(placeInfo: JSImportPlaceInfo): GlobalSearchScope {
  val project = placeInfo.place.project
  // Covers the whole project scope, libraries included, narrowed by NodeTypesSearchScope.
  return NodeTypesSearchScope(GlobalSearchScope.allScope(project), project)
}

/**
 * Imports from a Node.js core module's `node:` form: the module itself, [element] being its declaration. It has no
 * descriptor when the element is no external module declaration.
 */
open class NodeImportCandidate(name: String, override val element: PsiElement, place: PsiElement) : JSImportCandidate(name, place) {
  /** The declaration of the module imported from. */
  protected open fun findModule(): TypeScriptModule? = element as? TypeScriptModule

  /**
   * Computed once, on first use.
   */
  override val descriptor: JSImportDescriptor? by lazy {
    // No module declaration, or one without external module text, gives no descriptor. The quotes
    // around the module text are dropped.
    val moduleName = StringUtil.unquoteString(findModule()?.externalModuleText ?: return@lazy null)
    JSImportDescriptor(object : JSModuleDescriptor {
      // The `node:` prefix is added only once: both `fs` and `node:fs` give `node:fs`.
      override val moduleName: String = NodeSecureImports.NODE_SCHEMA + moduleName.removePrefix(NodeSecureImports.NODE_SCHEMA)
    })
  }
}

/** Imports [name], which a core module's declaration exports, from that module's `node:` form. */
class NodeSecureImportCandidate(name: String,
                                element: JSElement,
                                place: PsiElement,
                                val importContext: PsiElement) : NodeImportCandidate(name, element, place) {
  /**
   * The module is the export scope that holds the element, not the element itself.
   */
  override fun findModule(): TypeScriptModule? = ES6PsiUtil.getExportScope(element) as? TypeScriptModule
}
