package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.httpClient.actions.generation.RequestUrlContextInfo
import com.intellij.httpClient.http.request.getVariableRangesWithNames
import com.intellij.httpClient.http.request.psi.HttpRequestCompositeElement
import com.intellij.microservices.endpoints.EndpointsElementItem
import com.intellij.microservices.endpoints.EndpointsListItem
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import com.intellij.util.concurrency.annotations.RequiresReadLock

/**
 * Collects the file-offset range of every variable reference in every HTTP request element of the
 * file, skipping names that VariableNameFilter rejects.
 */
internal fun findAllVariablesRanges(file: PsiFile): Sequence<TextRange> {
  return SyntaxTraverser
    .psiTraverser(file)
    .filter(HttpRequestCompositeElement::class.java)
    .asSequence()
    .flatMap { element ->
      // ranges are relative to the element, so they are shifted to file offsets
      element.getVariableRangesWithNames()
        .asSequence()
        .filter(VariableNameFilter)
        .map(VariableRangeShift(element))
    }
}

/**
 * Keeps only valid endpoint element items and their URL targets whose schemes are available by
 * default. Items with no URL target infos are dropped rather than failing.
 */
@RequiresReadLock
internal fun List<EndpointsListItem>.getSelectedHttpUrlTargetInfo(): Sequence<UrlTargetInfo> {
  return asSequence()
    .filterIsInstance<EndpointsElementItem<*, *>>()
    .filter { it.isValid }
    .mapNotNull { it.urlTargetInfos }
    .flatten()
    .filter { RequestUrlContextInfo.hasAvailableSchemesByDefault(it.schemes) }
}
