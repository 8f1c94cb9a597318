/*
 * Lists, as CSS class symbols, the class names used in the rulesets that match a given tag.
 * Results are cached per tag and are provided only for the CSS classes kind. initialize sets up a
 * resolver and walks every ruleset matching the tag. It reports each class suffix found in the
 * matched selectors once. The cache depends on the PSI modification count, so PSI changes
 * invalidate it.
 */
package com.intellij.webSymbols.css

import com.intellij.model.Pointer
import com.intellij.psi.createSmartPointer
import com.intellij.psi.css.CssSelector
import com.intellij.psi.css.CssSelectorSuffixType
import com.intellij.psi.css.resolve.CssResolveManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.xml.XmlTag
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolQualifiedKind
import com.intellij.webSymbols.WebSymbolsScopeWithCache

private class CssTagClassesScope(context: XmlTag) :
  WebSymbolsScopeWithCache<XmlTag, Unit>(null, context.project, context, Unit) {

  override fun provides(qualifiedKind: WebSymbolQualifiedKind): Boolean =
    qualifiedKind == WebSymbol.CSS_CLASSES

  override fun createPointer(): Pointer<out WebSymbolsScopeWithCache<XmlTag, Unit>> {
    val tagPtr = dataHolder.createSmartPointer()
    return Pointer {
      val tag = tagPtr.dereference()
      if (tag != null) CssTagClassesScope(tag) else null
    }
  }

  override fun initialize(consumer: (WebSymbol) -> Unit, cacheDependencies: MutableSet<Any>) {
    // Without this dependency, edits to stylesheets or markup would leave stale class lists in the
    // cache.
    cacheDependencies.add(PsiModificationTracker.MODIFICATION_COUNT)

    // The resolver must be fully configured before processAllRulesetsForTag runs at the end of
    // initialize.
    val resolver = CssResolveManager.getInstance().newResolver
    resolver.setResolvedAttrName(null)
    resolver.setCollectingCompletionVariants(true)
    resolver.setProcessAllCssFilesMode(false)

    // Shared across all matched selectors in one initialize call, so for ".a.b" and ".a" the class
    // "a" is reported only once.
    val processedClasses = mutableSetOf<String>()

    // Reports each class name from the matched selector once
    fun handleMatchedSelectors(selector: CssSelector): Boolean {
      for (simpleSelector in selector.simpleSelectors) {
        for (selectorSuffix in simpleSelector.selectorSuffixes) {
          if (CssSelectorSuffixType.CLASS == selectorSuffix.type) {
            selectorSuffix.name?.let {
              if (processedClasses.add(it)) {
                consumer(CssClassSymbol(it))
              }
            }
          }
        }
      }
      // Always true, so the walk is never asked to stop early.
      return true
    }

    resolver.processAllRulesetsForTag(dataHolder, ::handleMatchedSelectors)
  }

}
