/*
 * Resolves JavaScript module specifiers through a JSON import map whose file each subclass locates
 * via findImportMapFile. readImportMap parses the map's top-level "imports" object into path
 * substitutions, caches them on the JSON PSI file, and pairs them with the map file.
 * resolveAsImportMap applies those substitutions to a specifier and returns a single file
 * reference resolved from the map's directory. getAdditionalDescriptors passes the same mappings
 * to the import path builder.
 */
package com.intellij.lang.javascript.frameworks.modules

import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.json.psi.JsonStringLiteral
import com.intellij.json.psi.JsonValue
import com.intellij.javascript.JSModuleBaseReference
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathBuilder
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfiguration
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor
import com.intellij.lang.javascript.psi.resolve.JSModuleReferenceContributor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiUtilCore

abstract class JSImportMapContributorBase : JSModuleReferenceContributor {

  override fun getAllReferences(unquotedEscapedText: String, host: PsiElement, offset: Int, provider: PsiReferenceProvider?): Array<PsiReference> {
      return resolveAsImportMap(unquotedEscapedText, host, offset)
  }


  override fun getAdditionalDescriptors(configuration: JSImportPathConfiguration, baseDescriptor: JSImportDescriptor): List<JSImportDescriptor> {
    val importMaps = readImportMap(configuration.place)
    if (importMaps == null) return emptyList()
      val (mappings, file) = importMaps
      if (mappings.isEmpty()) return emptyList()
      // Mapping targets are interpreted relative to the directory that contains the import map
      // file.
      return JSImportPathBuilder.createBuilder(configuration).getMappingsForBaseUrl(file.parent, mappings)
  }

  override fun isApplicable(host: PsiElement): Boolean {
    return findImportMapFile(host) != null
  }

  // to be defined by children
  protected abstract fun findImportMapFile(host: PsiElement): VirtualFile?

  protected fun readImportMap(host: PsiElement): Pair<JSModulePathMappings<JSModulePathSubstitution>, VirtualFile>? {
    val importMapFile = findImportMapFile(host) ?: return null
    // A host with no backing virtual file yields null, so neither references nor descriptors are
    // produced for it.
    PsiUtilCore.getVirtualFile(host) ?: return null
    val importMapPsi = host.manager.findFile(importMapFile) as? JsonFile ?: return null
    // The cached value depends on the JSON file, so edits to the import map invalidate the parsed
    // mappings.
    val maps = CachedValuesManager.getCachedValue(importMapPsi) {
      CachedValueProvider.Result(parseMap(importMapPsi), importMapPsi)
    }
    // The second element is the import map file, against whose directory relative targets resolve.
    return maps to importMapFile
  }

  private fun parseMap(file: JsonFile): JSModulePathMappings<JSModulePathSubstitution> {
    val topLevelObject: JsonValue? = file.topLevelValue
    // A non-object top level, a missing "imports" key or a non-object "imports" value each give
    // empty mappings.
    val topLevelJsonObject = topLevelObject as? JsonObject ?: return JSModulePathMappings.empty()
    val importsValue: JsonValue = topLevelJsonObject.findProperty("imports")?.value ?: return JSModulePathMappings.empty()
    val importsJsonObject = importsValue as? JsonObject ?: return JSModulePathMappings.empty()

    val substitutions = mutableListOf<JSModulePathSubstitution>()
    for (subst in importsJsonObject.propertyList) {
      val mapping = subst.name
      // Entries whose value is not a string literal, or whose string value is null, are skipped.
      val targetJsonString = subst.value as? JsonStringLiteral ?: continue
      // a mapping whose target ends with "/" maps a whole prefix
      substitutions += object : JSModulePathSubstitutionImpl(mapping, targetJsonString.value ?: continue) {
        override fun canStartWith(): Boolean = mappedName.endsWith("/")
      }
    }
    return JSModulePathMappings.build(substitutions)
  }

  private fun resolveAsImportMap(unquotedRefText: String, host: PsiElement, offset: Int): Array<PsiReference> {
    val (mappings, importMapFile) = readImportMap(host) ?: return arrayOf()
    if (mappings.isEmpty()) return arrayOf()
    // Only the first substitution result is used, and a result equal to the input means no mapping
    // applied, so no reference is created.
    val realPathStr = JSPathMappingsUtil.substituteMappings(unquotedRefText, mappings).firstOrNull() ?: return arrayOf()
    if (realPathStr == unquotedRefText) return arrayOf()
    // The target path is looked up against the import map's directory, and a null result gives no
    // references.
    val file = JSPathMappingsUtil.getStringPathRelativeBaseUrlOrSelfIfAbsolute(importMapFile.parent, realPathStr) ?: return PsiReference.EMPTY_ARRAY
    // The range spans the specifier text, starting at offset within host.
    val range = TextRange.create(offset, offset + unquotedRefText.length)

    return arrayOf(object : JSExactFileReference(host, range, listOf(file), null) {
      // The path-mapping weight ranks this reference among other module references.
      override fun getWeight(): Int = JSModuleBaseReference.ModuleTypes.PATH_MAPPING.weight()
    })
  }

}
