package com.intellij.swagger.core.providers.resolve

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.references.chopLeadingEmptyBlock

/**
 * A path as a specification writes it, such as `/pets/{petId}`: its `{name}` segments match any one segment.
 */
class SwUrlPathSpecification private constructor(val urlPath: UrlPath) {
  /** Whether [searchedUrl] has as many segments and each one matches. */
  fun isCompatibleWith(searchedUrl: UrlPath): Boolean =
    urlPath.segments.size == searchedUrl.segments.size &&
    urlPath.segments.zip(searchedUrl.segments).all { (mine, searched) -> UrlPath.matches(mine, searched) }

  companion object {
    /**
     * Greedy and whole-segment: `{a}{b}` becomes one variable named `a}{b`, and `v{n}` stays an
     * exact segment.
     */
    private val variablePattern = Regex("\\{(.*)}")

    /**
     * The leading empty segment before the first `/` is dropped, so `/pets/{id}` has two segments.
     * Any segment that is not Exact would throw ClassCastException at the cast.
     */
    fun parsePath(path: String): SwUrlPathSpecification =
      SwUrlPathSpecification(UrlPath(UrlPath.fromExactString(path).chopLeadingEmptyBlock().segments.map { segment ->
        val text = (segment as UrlPath.PathSegment.Exact).value
        variablePattern.matchEntire(text)?.let { UrlPath.PathSegment.Variable(it.groupValues[1]) } ?: segment
      }))
  }
}
