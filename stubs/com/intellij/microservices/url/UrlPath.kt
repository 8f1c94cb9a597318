// Stand-in for the microservices plug-in's URL path: its segments, exact or variables (`{id}`).
package com.intellij.microservices.url

class UrlPath(val segments: List<PathSegment>) {
  sealed class PathSegment {
    data class Exact(val value: String) : PathSegment()

    data class Variable(val variableName: String?) : PathSegment()
  }

  /** Whether this path's segments match the first ones of [other] (a variable matches any segment). */
  fun canBePrefixFor(other: UrlPath): Boolean =
    segments.size <= other.segments.size && segments.zip(other.segments).all { (mine, theirs) -> matches(mine, theirs) }

  override fun equals(other: Any?): Boolean = other is UrlPath && segments == other.segments

  override fun hashCode(): Int = segments.hashCode()

  override fun toString(): String = segments.joinToString("/") { if (it is PathSegment.Exact) it.value else "{${(it as PathSegment.Variable).variableName}}" }

  companion object {
    fun matches(first: PathSegment, second: PathSegment): Boolean =
      first is PathSegment.Variable || second is PathSegment.Variable || first == second

    /** The path of exact segments between the slashes of [path] (a slash at its end adds none). */
    @JvmStatic
    fun fromExactString(path: String): UrlPath =
      UrlPath(path.split('/').let { if (it.size > 1 && it.last().isEmpty()) it.dropLast(1) else it }.map { PathSegment.Exact(it) })

    /** The paths a path stands for; a path here has no alternative segments, so it stands for itself. */
    @JvmStatic
    fun combinations(path: UrlPath): Sequence<UrlPath> = sequenceOf(path)
  }
}
