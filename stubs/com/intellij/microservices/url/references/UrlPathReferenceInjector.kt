// Stand-in for the microservices plug-in's injector of URL path references into a host element's URL text: the text,
// partially known, is read by a parser, cut at its query, split into segments (a known `scheme://authority` first, then
// the path, relative to the root context's when it has no leading slash); each path segment with known text gets a
// reference that the frameworks' URL resolvers (com.intellij.microservices.urlResolverFactory) resolve, or that navigates by
// the injector's handler.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolverManager
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.ResolveResult
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.util.StringEntry

/** What a URL's text is relative to: the scheme, authority and path of a base URL, and the request's method. */
data class UrlPathContext(val scheme: String? = null, val authority: String? = null,
                          val path: List<UrlPath.PathSegment> = emptyList(), val method: String? = null)

class UrlPathReferenceInjector<S : PsiElement> private constructor(
  val navigationHandler: ((UrlPathReference) -> Unit)?,
  private val parser: (S) -> PartiallyKnownString? = ::quotedValue,
  private val segmentProvider: (PartiallyKnownString) -> List<PartiallyKnownString> = { it.split('/') },
  private val rootContextProvider: (S) -> UrlPathContext = { UrlPathContext() }) {

  /** An injector whose references navigate by [handler] instead of to their targets. */
  fun withCustomNavigationHandler(handler: (UrlPathReference) -> Unit): UrlPathReferenceInjector<S> =
    UrlPathReferenceInjector(handler, parser, segmentProvider, rootContextProvider)

  /** An injector whose URLs are relative to the root context that [factory] gives their host. */
  fun withDefaultRootContextProviderFactory(factory: (S) -> UrlPathContext): UrlPathReferenceInjector<S> =
    UrlPathReferenceInjector(navigationHandler, parser, segmentProvider, factory)

  /** The context that [url] gives a URL relative to it (a base URL): its scheme (one of [schemes]), authority and path. */
  fun parseContext(url: PartiallyKnownString, schemes: List<String> = UrlConstants.HTTP_SCHEMES): UrlPathContext =
    parse(url, schemes).let { UrlPathContext(it.scheme, it.authority, it.segments.map(::toPathSegment)) }

  /**
   * The references of [host]'s URL text, in the elements that hold its known pieces: relative to [rootContext] when given,
   * else to the default root context of the host (whose method is kept either way).
   */
  fun buildReferences(host: S, rootContext: UrlPathContext? = null): List<UrlPathReference> {
    val string = parser(host) ?: return emptyList()
    val defaultContext = rootContextProvider(host)
    val context = rootContext?.copy(method = rootContext.method ?: defaultContext.method) ?: defaultContext
    val url = parse(string, UrlConstants.HTTP_SCHEMES)
    // a URL with a scheme stands alone; another one goes on from the context's path (its slashes between them once)
    val base = if (url.scheme != null) emptyList() else context.path.dropLastWhile { it == UrlPath.PathSegment.Exact("") }
    val skipped = if (base.isNotEmpty() && url.segments.firstOrNull()?.valueIfKnown == "") 1 else 0
    val path = base + url.segments.drop(skipped).map(::toPathSegment)
    return url.segments.withIndex().drop(skipped).mapNotNull { (index, segment) ->
      val known = segment.segments.firstOrNull { it is StringEntry.Known && it.host != null } as StringEntry.Known? ?: return@mapNotNull null
      UrlSegmentReference(known.host!!, known.range, this, url.scheme ?: context.scheme, url.authority ?: context.authority,
                          UrlPath(path.subList(0, base.size + index - skipped + 1)).chopLeadingEmptyBlock(), index == url.segments.lastIndex,
                          context.method)
    }
  }

  private class ParsedUrl(val scheme: String?, val authority: String?, val segments: List<PartiallyKnownString>)

  private fun parse(string: PartiallyKnownString, schemes: List<String>): ParsedUrl {
    val segments = segmentProvider(string.substringBefore('?').substringBefore('#'))
    val first = segments.firstOrNull()?.valueIfKnown
    val scheme = schemes.firstOrNull { first != null && it.endsWith("://") && first + "//" == it && segments.getOrNull(1)?.valueIfKnown == "" }
    if (scheme == null) return ParsedUrl(null, null, segments)
    return ParsedUrl(scheme, segments.getOrNull(2)?.valueIfKnown, listOf(PartiallyKnownString(emptyList())) + segments.drop(3))
  }

  private fun toPathSegment(segment: PartiallyKnownString): UrlPath.PathSegment =
    segment.valueIfKnown?.let { UrlPath.PathSegment.Exact(it) } ?: UrlPath.PathSegment.Variable(null)

  companion object {
    @JvmStatic
    fun <S : PsiElement> create(): UrlPathReferenceInjector<S> = UrlPathReferenceInjector(null)

    /** An injector of the URLs that [parser] reads from their hosts, split into segments by [segmentProvider]. */
    @JvmStatic
    fun <S : PsiElement> forPartialStringFrom(parser: (S) -> PartiallyKnownString?,
                                              segmentProvider: (PartiallyKnownString) -> List<PartiallyKnownString>): UrlPathReferenceInjector<S> =
      UrlPathReferenceInjector(null, parser, segmentProvider)

    /** An element's value text (inside its quotes) as a known string. */
    private fun quotedValue(element: PsiElement): PartiallyKnownString {
      var range = ElementManipulators.getValueTextRange(element)
      val text = range.substring(element.text)
      if (text.length >= 2 && text.first() in "'\"" && text.last() == text.first()) range = TextRange(range.startOffset + 1, range.endOffset - 1)
      return PartiallyKnownString(StringEntry.Known(range.substring(element.text), element, range))
    }
  }
}

/**
 * A reference from a segment of a URL's path to the endpoints whose path it is (the last segment) or starts (the others);
 * it resolves to the elements that declare them.
 */
class UrlSegmentReference internal constructor(private val host: PsiElement, private val range: TextRange,
                                               private val injector: UrlPathReferenceInjector<*>, val scheme: String?,
                                               val authority: String?, val path: UrlPath, private val isLast: Boolean,
                                               val method: String?) : UrlPathReference(), PsiPolyVariantReference {
  override fun getElement(): PsiElement = host

  override fun getRangeInElement(): TextRange = range

  /** The endpoints of the URL up to this segment, from the project's URL resolvers. */
  val targets: List<UrlTargetInfo>
    get() {
      val resolvers = UrlResolverManager.getInstance(host.project)
      return if (isLast) resolvers.resolve(UrlResolveRequest(scheme, authority, path, method))
      else resolvers.getVariants().filter { path.canBePrefixFor(it.path) }
    }

  override val unifiedPomTarget: UrlPathReferenceUnifiedPomTarget?
    get() = targets.takeIf { it.isNotEmpty() }?.let { UrlPathReferenceUnifiedPomTarget(it.firstNotNullOfOrNull(UrlTargetInfo::resolveToPsiElement), it) }

  override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> =
    targets.mapNotNull { it.resolveToPsiElement() }.distinct().map { PsiElementResolveResult(it) }.toTypedArray()

  override fun resolve(): PsiElement? = multiResolve(false).singleOrNull()?.element

  /** Goes to the targets, or through the injector's navigation handler when it has one. */
  fun navigate() {
    val handler = injector.navigationHandler
    if (handler != null) handler(this) else (resolve() as? com.intellij.pom.Navigatable)?.navigate(true)
  }
}
