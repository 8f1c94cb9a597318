/*
 * Finds external TypeScript modules by case-insensitive name and turns them into import
 * candidates. A lowercased name-to-module map is built lazily on first use by collectNames or
 * processCandidates, then reused; subclasses create candidates and may rename modules or change
 * the search scope.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.containers.MultiMap
import java.util.function.Consumer

abstract class TypeScriptExternalModuleCandidatesProviderBase(placeInfo: JSImportPlaceInfo) : JSImportCandidatesBase(placeInfo) {
  private val externalModuleNames by lazy { getExternalModuleNameMap() }

  /**
   * Looks up the lowercased name, so Foo or FOO finds a module whose unquoted name is foo;
   * duplicate elements are removed before each becomes a candidate.
   */
  override fun processCandidates(name: String, processor: JSCandidatesProcessor) {
    name
      .let { getExternalModulesForName(it) }
      .asSequence()
      .distinct()
      .map { createImportCandidate(name, it) }
      .forEach { processor.processCandidate(it) }
  }

  override fun collectNames(consumer: Consumer<String>) {
    externalModuleNames.keySet().forEach(consumer)
  }

  /**
   * An override that returns null drops the module from the map.
   */
  protected open fun getModuleName(unquotedModuleName: String): String? {
    return unquotedModuleName
  }

  protected abstract fun createImportCandidate(name: String, element: JSElement): JSImportCandidate

  private fun getExternalModulesForName(name: String): Collection<JSElement> {
    return externalModuleNames.get(name.lowercase())
  }

  internal fun getExternalModuleNameMap(): MultiMap<String, JSElement> = MultiMap.create<String, JSElement>().apply {
    val place = myPlaceInfo.place
    TypeScriptUtil.getAllRegularExternalModules(
      place.project,
      getExternalModulesScope(place)).forEach { module: TypeScriptModule ->
      val unquoted = StringUtil.unquoteString(module.externalModuleText ?: return@forEach)
      // Names that are not Java identifiers after lowercasing are skipped, such as my-lib, unless
      // getModuleName maps them to one.
      val name = getModuleName(unquoted)?.lowercase()?.takeIf(StringUtil::isJavaIdentifier) ?: return@forEach
      putValue(name, module)
    }
  }

  protected open fun getExternalModulesScope(place: PsiElement): GlobalSearchScope {
    return TypeScriptUtil.createScopeWithFilterByNodeModules(place, place)
  }
}
