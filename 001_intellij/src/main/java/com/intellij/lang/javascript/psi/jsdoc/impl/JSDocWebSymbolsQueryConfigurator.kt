/*
 * Supplies the web symbols scope that defines JSDoc block and inline tags. For a location that is
 * a JSDoc tag, getScope picks a documentation dialect and returns one scope built from the project
 * and that dialect. On initialization, the scope emits a tag symbol for each tag name and synonym
 * that is valid in that dialect. Other locations get no scope.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.jsdoc.JSDocBlockTags
import com.intellij.lang.javascript.psi.jsdoc.JSDocBlockTags.JSDocDialect
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_BLOCK_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDocInlineTag
import com.intellij.lang.javascript.psi.jsdoc.JSDocInlineTags
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_INLINE_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.model.Pointer
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolQualifiedKind
import com.intellij.webSymbols.WebSymbolsScope
import com.intellij.webSymbols.WebSymbolsScopeWithCache
import com.intellij.webSymbols.context.WebSymbolsContext
import com.intellij.webSymbols.query.WebSymbolsQueryConfigurator

class JSDocWebSymbolsQueryConfigurator : WebSymbolsQueryConfigurator {

  override fun getScope(
    project: Project,
    location: PsiElement?,
    context: WebSymbolsContext,
    allowResolve: Boolean,
  ): List<WebSymbolsScope> {
    // Only tag elements get this scope; any other location, including null, gets an empty list.
    if (location !is JSDocTag && location !is JSDocInlineTag) return emptyList()
    return listOf(JSDocTagsScope(project, detectJSDocDialect(location)))
  }

  private fun detectJSDocDialect(location: PsiElement?) =
    when {
      // ActionScript locations use ASDoc. Otherwise the "jsdoc-dialect" context value selects the
      // dialect, and an absent or unrecognized value falls back to plain JSDoc.
      DialectDetector.isActionScript(location) -> JSDocDialect.ASDoc
      else -> when (WebSymbolsContext.get("jsdoc-dialect", location)) {
        "jsdoc-closure" -> JSDocDialect.JSDocClosure
        "jsdoc-typescript" -> JSDocDialect.JSDocTypeScript
        "tsdoc" -> JSDocDialect.TSDoc
        else -> JSDocDialect.JSDoc
      }
    }

  /**
   * The dialect is passed as the scope's key, which initialize reads to decide which tags to emit.
   */
  private class JSDocTagsScope(project: Project, dialect: JSDocDialect) : WebSymbolsScopeWithCache<Project, JSDocDialect>(
    null, project, project, dialect) {

    override fun provides(qualifiedKind: WebSymbolQualifiedKind): Boolean =
      qualifiedKind == JSDOC_BLOCK_TAGS || qualifiedKind == JSDOC_INLINE_TAGS

    override fun createPointer(): Pointer<JSDocTagsScope> =
      Pointer.hardPointer(this)

    /**
     * Each block and inline definition contributes its synonyms plus its own name, each paired
     * with the dialects it belongs to. For example, a name listed for both ASDoc and JSDoc passes
     * in every scope, because its size of 2 is greater than 1. A name listed only for ASDoc
     * appears only in the ASDoc scope.
     */
    override fun initialize(consumer: (WebSymbol) -> Unit, cacheDependencies: MutableSet<Any>) {
      (JSDocBlockTags.entries.asSequence() + JSDocInlineTags.entries).forEach { definition ->
        (definition.synonyms + (definition.name to definition.dialects))
          .filter {
            // ASDoc gets only ASDoc tags; other dialects skip tags that exist in ASDoc alone
            if (JSDocDialect.ASDoc == key)
              it.value.contains(JSDocDialect.ASDoc)
            else
              !it.value.contains(JSDocDialect.ASDoc) || it.value.size > 1
          }
          .forEach {
            // If building one symbol throws, the error is logged and that name is skipped, so the
            // remaining tags are still emitted.
            try {
              consumer(JSDocTagSymbol(project, it.key, definition, key))
            }
            catch (e: RuntimeException) {
              logger<JSDocTagsScope>().error("Error for ${it.key}", e)
            }
          }
      }
      // The emitted symbols depend only on enum entries and the key, so the cache declares a
      // dependency that never changes.
      cacheDependencies.add(ModificationTracker.NEVER_CHANGED)
    }
  }

}
