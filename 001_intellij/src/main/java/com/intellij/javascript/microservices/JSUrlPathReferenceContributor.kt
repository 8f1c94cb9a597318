package com.intellij.javascript.microservices

import com.intellij.lang.javascript.patterns.JSElementPattern
import com.intellij.lang.javascript.patterns.JSPatterns
import com.intellij.lang.javascript.patterns.JSPatterns.asAssignedValue
import com.intellij.lang.javascript.patterns.JSPatterns.jsArgument
import com.intellij.lang.javascript.patterns.JSPatterns.jsExpression
import com.intellij.lang.javascript.patterns.JSPatterns.jsLiteral
import com.intellij.lang.javascript.patterns.JSPatterns.jsLiteralExpression
import com.intellij.lang.javascript.patterns.JSPatterns.jsProperty
import com.intellij.lang.javascript.patterns.JSPatterns.jsReferenceExpression
import com.intellij.lang.javascript.patterns.JSReferenceExpressionPattern
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PatternCondition
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.util.StringEntry
import com.intellij.util.ProcessingContext
import java.util.Locale

internal class JSUrlPathReferenceContributor : PsiReferenceContributor() {

  private val JS_HTTP_SCHEMES = UrlConstants.HTTP_SCHEMES + "://"

  private val injector = UrlPathReferenceInjector
    .forPartialStringFrom(jsPksParser, injectorSegmentProvider)
    .withDefaultRootContextProviderFactory(injectorRootContextProvider)

  /**
   * Every provider saves the matched expression under FULL_URL_EXPRESSION so the shared provider
   * can read the whole URL, not just the literal fragment.
   */
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    val jsUrlPathReferenceProvider = JSUrlPathReferenceProvider(injector)
    // HTTP method constants are lowercased with the root locale to match call names such as get or
    // post without locale-dependent case rules.
    val httpMethodNames = UrlConstants.HTTP_METHODS.map { it.lowercase(Locale.ROOT) }.toTypedArray()
    // Qualifiers accepted before an HTTP method call: an instance made by axios.create with a
    // baseURL, any name starting with axios, or one starting with $.
    val axiosPatterns = arrayOf(
      // axios create
      httpRequestWithContext("axios.create", "baseURL", JS_HTTP_SCHEMES),
      jsReferenceExpression().withNameStartingWith("axios"),
      // jQuery
      jsReferenceExpression().withNameStartingWith("$")
    )

    val patternsForFirstArgument: Array<ElementPattern<out JSReferenceExpression>> = arrayOf(
      jsReferenceExpression().withReferenceNames(*httpMethodNames).andOr(*axiosPatterns),
      jsReferenceExpression().withQualifiedName("fetch"),
      jsReferenceExpression().withQualifiedName("axios")
    )

    // The first alternative needs a known qualifier; the second accepts any receiver of a
    // method-named call but only when the URL looks like a path.
    val urlPatterns: Array<ElementPattern<out JSExpression>> = arrayOf(
      jsExpression().inside(false, jsArgument(jsReferenceExpression().andOr(*patternsForFirstArgument), 0)
        .save(JSUrlPathReferenceProvider.FULL_URL_EXPRESSION), limitPattern),

      jsExpression().inside(false, jsArgument(jsReferenceExpression().withReferenceNames(*httpMethodNames), 0)
        .save(JSUrlPathReferenceProvider.FULL_URL_EXPRESSION), limitPattern)
        .with(object : PatternCondition<JSExpression>("contains slash") {
          // Accepts when any known segment starts with a slash, as in `"/users/" + id`, or the
          // first known segment starts with an HTTP scheme plus "://". A string whose value cannot
          // be computed is rejected.
          override fun accepts(t: JSExpression, context: ProcessingContext?): Boolean {
            // Falls back to the matched element itself when no full URL expression was saved.
            val expression = context?.get(JSUrlPathReferenceProvider.FULL_URL_EXPRESSION) ?: t
            val string = toPartiallyKnownString(expression) ?: return false
            val knownValues = string.segments.asSequence()
              .filterIsInstance<StringEntry.Known>()
              .map { it.value }
            if (knownValues.any { it.startsWith("/") }) {
              return true
            }
            return knownValues.firstOrNull()?.let {first ->
              JS_HTTP_SCHEMES.any { first.startsWith(it) }
            } ?: false
          }
        }),

      jsLiteralExpression()
        .inside(false, jsArgumentForUrlParameter(), limitPattern)
        .save(JSUrlPathReferenceProvider.FULL_URL_EXPRESSION)
    )

    // All URL patterns share one registration and provider.
    registrar.registerReferenceProvider(jsExpression().andOr(*urlPatterns), jsUrlPathReferenceProvider)

    // axios.defaults.baseURL =, axios.baseURL =
    registrar.registerReferenceProvider(
      jsLiteralExpression()
        .inside(false,
                jsExpression().and(asAssignedValue("baseURL", "*", "axios", "axios.defaults")),
                limitPattern
        )
        .save(JSUrlPathReferenceProvider.FULL_URL_EXPRESSION),
      jsUrlPathReferenceProvider
    )

    // axios.create({baseURL :}), axios({baseURL: })
    val baseUrlPatterns: Array<ElementPattern<out JSExpression>> = arrayOf(
      jsArgument(jsReferenceExpression().withQualifiedName("axios.create"), 0),
      jsArgument(jsReferenceExpression().withQualifiedName("axios"), 0)
    )

    // Matches a baseURL property of an object literal passed as the first argument of axios.create
    // or axios.
    registrar.registerReferenceProvider(
      jsLiteralExpression()
        .inside(false,
                jsProperty()
                  .withName("baseURL")
                  .withParent(JSObjectLiteralExpression::class.java)
                  .inside(false, JSPatterns.or(*baseUrlPatterns)),
                limitPattern
        )
        .save(JSUrlPathReferenceProvider.FULL_URL_EXPRESSION),
      jsUrlPathReferenceProvider
    )


    // First argument of new Request(...) or a Request call.
    registrar.registerReferenceProvider(
      jsLiteralExpression(
        jsArgument(jsReferenceExpression().withQualifiedName("Request"), 0)
      ).save(JSUrlPathReferenceProvider.FULL_URL_EXPRESSION), jsUrlPathReferenceProvider
    )

    // Any literal inside the value of a property named url, regardless of the enclosing call.
    registrar.registerReferenceProvider(
      jsLiteral()
        .inside(
          false,
          jsExpression().withParent(jsProperty().withName("url")).save(JSUrlPathReferenceProvider.FULL_URL_EXPRESSION),
          limitPattern
        ),
      jsUrlPathReferenceProvider
    )

    // <a href> and <form action> values in HTML
    registrar.registerReferenceProvider(
      htmlUrlPathPattern, HtmlUrlPathReferenceContributor.OpenInBrowserUrlPathReferenceProvider()
    )
  }

  private fun httpRequestWithContext(initializerCall: String,
                                     contextFieldName: String,
                                     predefinedSchemes: List<String>): JSReferenceExpressionPattern =
    jsReferenceExpression().with(httpRequestContextCondition(initializerCall, contextFieldName, injector, predefinedSchemes))

  private fun jsArgumentForUrlParameter(): JSElementPattern.Capture<JSExpression> {
    return JSElementPattern.Capture(urlParameterArgumentCondition(JSExpression::class.java))
  }
}
