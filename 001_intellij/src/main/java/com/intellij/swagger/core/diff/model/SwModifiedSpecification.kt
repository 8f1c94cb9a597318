package com.intellij.swagger.core.diff.model

import com.intellij.swagger.model.api.SwModelBase
import com.intellij.swagger.model.api.SwUrl

/** Two versions of one specification. */
class SwModifiedSpecification(val original: SwModelBase, val modified: SwModelBase)

/** Paths are matched by their text. */
internal object UrlsDiffKeySelector : (SwUrl) -> String {
  /**
   * The match is on exact text, so `/pets/{id}` and `/pets/{petId}` count as one removed and one
   * added path.
   */
  override fun invoke(url: SwUrl): String = url.urlString
}

/**
 * Two versions of a path are equal (0) when they are served under the same base paths of their versions and take
 * the same methods.
 */
internal class UrlsDiffComparator(private val specification: SwModifiedSpecification) : Comparator<SwUrl> {
  /**
   * The result is only 0 or 1, never negative: it tells equal from different and cannot be used
   * for sorting.
   */
  override fun compare(original: SwUrl, modified: SwUrl): Int =
    if (servedAs(original, specification.original) == servedAs(modified, specification.modified)) 0 else 1

  private fun servedAs(url: SwUrl, version: SwModelBase): Pair<List<String>, Set<String>> =
    version.basePaths.map { it.urlString } to url.httpMethodUppercase()
}
