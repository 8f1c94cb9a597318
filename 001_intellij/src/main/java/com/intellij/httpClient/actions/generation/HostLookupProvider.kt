/*
 * Builds host completion items for a request URL by merging three sources, and registers each item
 * with the tracker when one is given.
 */
package com.intellij.httpClient.actions.generation

import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.icons.AllIcons
import com.intellij.microservices.url.UrlResolverManager

internal class HostLookupProvider(private val context: RequestUrlContextInfo, private val owner: HttpHostChooser, private val tracker: LookupItemsTracker?) : () -> List<LookupElementBuilder> {
  override fun invoke(): List<LookupElementBuilder> {
    val fromUrlResolver = context.schemes.asSequence().flatMap { schema ->
      UrlResolverManager.getInstance(owner.myProject).getAuthorityHints(schema).asSequence().map { schema + it.text }
    }
    // Known hosts that start with one of the request's schemes
    val fromIndex = getKnownHosts(owner.myProject).filter { host -> context.schemes.any { scheme -> host.startsWith(scheme) } }

    // Order sets priority: explicit authorities first, then indexed hosts, then resolver hints
    // built as scheme plus hint text; distinct keeps the first copy of a repeated string.
    return (context.authoritiesWithScheme.asSequence() + fromIndex + fromUrlResolver).distinct().map { authorityWithScheme ->
      LookupElementBuilder.create(authorityWithScheme).withIcon(AllIcons.General.Web).apply {
        tracker?.addTo(this)
      }
    }.toList()
  }
}
