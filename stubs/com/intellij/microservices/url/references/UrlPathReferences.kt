// Stand-in for the microservices plug-in's URL path reference helpers and its references from request URLs to endpoints.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath

/** The path without its first segment when that is empty (the one before a leading slash). */
fun UrlPath.chopLeadingEmptyBlock(): UrlPath =
  if (segments.firstOrNull() == UrlPath.PathSegment.Exact("")) UrlPath(segments.drop(1)) else this

/** The microservices plug-in's reference from a URL's path in a request to the endpoints it names. */
abstract class UrlPathReference : com.intellij.psi.PsiReference {
  /** The endpoints the reference resolves to; none unless the reference resolves. */
  open val unifiedPomTarget: UrlPathReferenceUnifiedPomTarget? get() = null
}

/** The endpoint that a URL path reference resolves to, as a POM target behind a PSI element. */
class UrlPathReferenceUnifiedPomTarget(val navigatablePsiElement: com.intellij.psi.PsiElement?,
                                        val resolvedTargets: List<com.intellij.microservices.url.UrlTargetInfo> = emptyList()) {
  companion object {
    private val KEY = com.intellij.openapi.util.Key.create<UrlPathReferenceUnifiedPomTarget>("UrlPathReferenceUnifiedPomTarget")

    /** The target behind a resolved URL path element; null for another element. */
    @JvmStatic
    fun getFromPomTargetPsiElement(element: com.intellij.psi.PsiElement): UrlPathReferenceUnifiedPomTarget? = element.getUserData(KEY)
  }
}
