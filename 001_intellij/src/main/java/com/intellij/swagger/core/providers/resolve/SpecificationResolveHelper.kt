/*
 * Resolves a searched URL path, or a local object path, against Swagger specification models.
 * resolveUrl asks the project's merged model for the base models in a scope and substitutes each
 * one for the project. For each model it joins two results: the base paths that match the URL, and
 * the ordinary urls that match once a base path prefix is trimmed from the URL. resolveLocalObject
 * instead picks one model for a single file and looks up a path inside it.
 */
package com.intellij.swagger.core.providers.resolve

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.references.chopLeadingEmptyBlock
import com.intellij.openapi.diagnostic.Logger
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.swagger.core.model.SwaggerMergedModel
import com.intellij.swagger.model.api.SwMetaHolder
import com.intellij.swagger.model.api.SwModelBase
import com.intellij.swagger.model.api.SwUrl
import com.intellij.swagger.core.model.specification.SwSpecificationFile
import com.intellij.swagger.core.traverser.SwTreeUtil
import kotlin.sequences.Sequence

fun resolveUrl(searchedUrl: UrlPath, scope: GlobalSearchScope): Sequence<SwUrl> {
  // Without a project no merged model can be looked up, so the result is empty.
  val project = scope.project ?: return emptySequence()
  val specificationModels = SwaggerMergedModel.getInstance(project).getBaseModelElements(scope).asSequence()
  // Matching is lazy, so models are substituted and searched only as the returned sequence is
  // consumed; within each model, base path matches come before url matches.
  return specificationModels.map { it.substitute(project) }.flatMap { model ->
    resolveBasePath(searchedUrl, model) + resolveOrdinaryUrl(searchedUrl, model)
  }
}

/**
 * Returns the basePaths of a [specificationModel] that are compatible with a [searchedUrl].
 */
private fun resolveBasePath(searchedUrl: UrlPath, specificationModel: SwModelBase): Sequence<SwUrl> {
  return specificationModel.basePaths.asSequence().filter { basePath ->
    SwUrlPathSpecification.parsePath(basePath.urlString).isCompatibleWith(searchedUrl)
  }
}

/**
 * Returns [SwUrl] items from a [specificationModel] that are compatible with a [searchedUrl] and considers basePaths.
 *
 * Every basePath that can be a prefix of the [searchedUrl] is trimmed from it, and the urls of the specification
 * are matched against the remaining segments.
 */
private fun resolveOrdinaryUrl(searchedUrl: UrlPath, specificationModel: SwModelBase): Sequence<SwUrl> {
  var searchedUrlSegmentsCount: Int = searchedUrl.segments.size
  val searchedUrlsWithTrimmedBasePaths =
    specificationModel.basePaths.asSequence().map { it.urlString }.distinct().map {
      // Base paths are de-duplicated by their string before parsing, so a repeated base path
      // yields only one trimmed candidate.
      UrlPath.fromExactString(it).chopLeadingEmptyBlock()
    }.filter { parsedBasePath ->
      parsedBasePath.canBePrefixFor(searchedUrl)
    }.mapNotNull { basePathPrefix ->
      val basePathSegmentsCount: Int = basePathPrefix.segments.size
      // A base path at least as long as the searched URL leaves no segments to match; for example,
      // a 2-segment base path against a 3-segment URL keeps only the last segment, while against a
      // 2-segment URL it is dropped.
      if (basePathSegmentsCount >= searchedUrlSegmentsCount) null
      else UrlPath(searchedUrl.segments.drop(basePathSegmentsCount))
    }.toList()

  // If no base path can prefix the searched URL, the trimmed list is empty and no url of this
  // model is returned.
  return specificationModel.urls.asSequence().filter { urlFromSpecification ->
    searchedUrlsWithTrimmedBasePaths.any { trimmed ->
      SwUrlPathSpecification.parsePath(urlFromSpecification.urlString).isCompatibleWith(trimmed)
    }
  }
}

fun resolveLocalObject(psiFile: PsiFile, vararg path: String): PsiElement? {
  val globalSearchScope = GlobalSearchScope.fileScope(psiFile)
  val cachedModel = SwaggerMergedModel.getInstance(psiFile.project).getBaseModelElements(globalSearchScope).firstOrNull()
  // The cached model is used only if its substitute is a SwMetaHolder; otherwise the nearest
  // SwSpecificationFile above the file is tried.
  val cachedOrNewSpecModel = cachedModel?.substitute(psiFile.project) as? SwMetaHolder
                             ?: run {
                               val gotFile = psiFile
                               val spec = SwTreeUtil.getParentOfType(gotFile, SwSpecificationFile::class.java, true)
                                 ?: return@run null
                               return@run spec
                             } ?: run {
                               val gotFile = psiFile
                               Logger.getInstance("SwSpecificationResolveHelper").warn("Unable to prepare specification model for file ${gotFile.name}")
                               return null
                             }

  // The vararg path is spread into find, so callers pass each step of the object path as a
  // separate string.
  return cachedOrNewSpecModel.find(*path)
}
