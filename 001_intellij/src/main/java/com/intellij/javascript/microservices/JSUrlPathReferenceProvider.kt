package com.intellij.javascript.microservices

import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.patterns.JSPatterns
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSBinaryExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.InitialPatternCondition
import com.intellij.patterns.PatternCondition
import com.intellij.patterns.PlatformPatterns.psiElement
import com.intellij.patterns.StandardPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.util.StringEntry
import com.intellij.util.ProcessingContext
import java.util.Locale

/**
 * The URL path references of a JavaScript string: the injector reads the whole URL expression that the matching pattern
 * saved (`"/users/" + id`), and each of its literals gets the references of the segments it holds.
 */
internal class JSUrlPathReferenceProvider(private val injector: UrlPathReferenceInjector<JSExpression>) : PsiReferenceProvider() {
  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
    // The whole expression saved by the pattern comes first; without it the element is taken as
    // the URL on its own.
    val expression = context.get(FULL_URL_EXPRESSION) ?: element as? JSExpression ?: return emptyArray()
    // References are built for the whole URL, then only those on this element are kept. So in
    // `"/users/" + id`, each literal gets only the segments it holds.
    return injector.buildReferences(expression, context.get(ROOT_CONTEXT)).filter { it.element == element }.toTypedArray()
  }

  companion object {
    /** The whole URL expression a literal is part of. */
    val FULL_URL_EXPRESSION: Key<JSExpression> = Key.create("JSUrlPathReferenceProvider.FULL_URL_EXPRESSION")

    /** The base URL (an axios instance's `baseURL`) that the URL is relative to. */
    val ROOT_CONTEXT: Key<UrlPathContext> = Key.create("JSUrlPathReferenceProvider.ROOT_CONTEXT")
  }
}

/** A URL pattern looks no further up than the statement, function or file it is in. */
internal val limitPattern: ElementPattern<PsiElement> =
  StandardPatterns.or(psiElement(JSStatement::class.java), psiElement(JSFunction::class.java), psiElement(JSFile::class.java))

/**
 * The string an expression builds: a string literal's text, a template's text with its `${}` parts unknown, the
 * concatenation of `+`'s operands; any other expression is a value not known here. Null for a literal that is no string.
 */
internal fun toPartiallyKnownString(expression: PsiElement): PartiallyKnownString? = when (expression) {
  is JSLiteralExpression -> expression.stringValue?.let { PartiallyKnownString(StringEntry.Known(it, expression, TextRange(1, 1 + it.length))) }
  is JSStringTemplateExpression -> templateString(expression)
  is JSBinaryExpression -> if (expression.operationSign == JSTokenTypes.PLUS) {
    // Both operands flatten into one list of entries. `"/a/" + id` gives Known "/a/", then Unknown
    // over id's text. An operand that gives no string becomes unknown, so the rest is not dropped.
    PartiallyKnownString(listOfNotNull(expression.lOperand, expression.rOperand).flatMap { operand ->
      (toPartiallyKnownString(operand) ?: unknown(operand)).segments
    })
  }
  else unknown(expression)
  is JSExpression -> unknown(expression)
  else -> null
}

/**
 * The range covers the element's whole text and is relative to the element. A known literal
 * instead starts at 1, after its opening quote.
 */
private fun unknown(expression: PsiElement) = PartiallyKnownString(StringEntry.Unknown(expression, TextRange(0, expression.text.length)))

/**
 * Offsets are relative to the template's text; 1 and length - 1 skip the backticks. ``
 * `/users/${id}/posts` `` gives Known "/users/" (1, 8), Unknown "${id}" (8, 13) and Known "/posts"
 * (13, 19).
 */
private fun templateString(template: JSStringTemplateExpression): PartiallyKnownString {
  val text = template.text
  val entries = mutableListOf<StringEntry>()
  var start = 1
  var i = 1
  while (i < text.length - 1) {
    // An escaped character is skipped with its backslash, so `\${` starts no placeholder.
    if (text[i] == '\\') {
      i += 2
      continue
    }
    if (!text.startsWith("\${", i)) {
      i++
      continue
    }
    if (i > start) entries += StringEntry.Known(text.substring(start, i), template, TextRange(start, i))
    // Depth counts braces from the placeholder's own `{`, so a nested `{a: 1}` does not end the
    // placeholder early.
    var depth = 0
    var end = i + 1
    while (end < text.length - 1 && !(text[end] == '}' && --depth == 0)) {
      if (text[end] == '{') depth++
      end++
    }
    entries += StringEntry.Unknown(template, TextRange(i, end + 1))
    i = end + 1
    start = i
  }
  // The text after the last placeholder, if any.
  if (text.length - 1 > start) entries += StringEntry.Known(text.substring(start, text.length - 1), template, TextRange(start, text.length - 1))
  return PartiallyKnownString(entries)
}

internal val jsPksParser: (JSExpression) -> PartiallyKnownString? = ::toPartiallyKnownString

/**
 * A URL's segments between its slashes; a URL that starts with a value not known here before its first slash
 * (`BASE_URL + "/users"`) starts with a base URL, so its path is the rest, from its root.
 */
internal val injectorSegmentProvider: (PartiallyKnownString) -> List<PartiallyKnownString> = { string ->
  val segments = string.split('/')
  val first = segments.firstOrNull()?.segments
  if (segments.size > 1 && first != null && first.isNotEmpty() && first.all { it is StringEntry.Unknown }) {
    // The empty first segment stands for the root. `BASE_URL + "/users"` splits into [BASE_URL]
    // and [users], and becomes ["", users], the same as "/users".
    listOf(PartiallyKnownString(emptyList())) + segments.drop(1)
  }
  else segments
}

/** The HTTP methods as the request functions are named (`get`, `post`, ...). */
internal val HTTP_METHOD_NAMES: Set<String> = UrlConstants.HTTP_METHODS.map { it.lowercase(Locale.ROOT) }.toSet()

/**
 * The root context of a URL in JavaScript: the method of its request, from the called method (`axios.post`) or from the
 * `method` (jQuery: `type`) property of the options beside the URL or passed with it (`fetch(url, {method: 'POST'})`).
 */
internal val injectorRootContextProvider: (JSExpression) -> UrlPathContext = { url ->
  UrlPathContext(method = requestMethod(url)?.uppercase(Locale.ROOT))
}

/**
 * Walks up from the URL. The first options object with a method wins. The first call ends the walk
 * either way. A statement, function or file ends it with null, as limitPattern does.
 */
private fun requestMethod(url: JSExpression): String? {
  for (element in generateSequence(url.parent) { it.parent }) {
    when (element) {
      is JSObjectLiteralExpression -> methodOption(element)?.let { return it }
      is JSCallExpression -> {
        val name = (element.methodExpression as? JSReferenceExpression)?.referenceName
        // A call named for an HTTP method with an argument, such as `axios.post(url)`, gives its
        // name as written; the caller upper-cases it.
        if (name != null && name.lowercase(Locale.ROOT) in HTTP_METHOD_NAMES && element.arguments.firstOrNull() != null) return name
        // For any other call, such as `fetch(url, {method: 'POST'})`, the method comes from its
        // first object argument that has one, else there is none.
        return element.arguments.filterIsInstance<JSObjectLiteralExpression>().firstNotNullOfOrNull(::methodOption)
      }
      is JSStatement, is JSFunction, is JSFile -> return null
    }
  }
  return null
}

/**
 * "method" is tried before "type"; only a string literal counts, so a computed method gives none.
 */
private fun methodOption(options: JSObjectLiteralExpression): String? =
  sequenceOf("method", "type").firstNotNullOfOrNull { (options.findProperty(it)?.value as? JSLiteralExpression)?.stringValue }

/**
 * A callee (`api.get`) whose qualifier is a variable made by [initializerCall] (`axios.create({baseURL: ...})`): its URLs are
 * relative to the URL of the options' [contextFieldName], which the condition puts in the context (schemes: [predefinedSchemes]).
 */
internal fun httpRequestContextCondition(initializerCall: String, contextFieldName: String, injector: UrlPathReferenceInjector<JSExpression>,
                                         predefinedSchemes: List<String>): PatternCondition<JSReferenceExpression> =
  object : PatternCondition<JSReferenceExpression>("httpRequestContext") {
    // Returns false and leaves the context untouched unless every step resolves. Each step: the
    // qualifier is a variable, its initializer is a call to initializerCall, and the call's first
    // argument is an object literal with the field.
    override fun accepts(t: JSReferenceExpression, context: ProcessingContext?): Boolean {
      val instance = (t.qualifier as? JSReferenceExpression)?.resolve() as? JSVariable ?: return false
      val call = instance.initializer as? JSCallExpression ?: return false
      val callee = call.methodExpression as? JSReferenceExpression ?: return false
      if (JSPatterns.qualifiedName(callee) != initializerCall) return false
      val baseUrl = (call.arguments.firstOrNull() as? JSObjectLiteralExpression)?.findProperty(contextFieldName)?.value ?: return false
      val string = toPartiallyKnownString(baseUrl) ?: return false
      // With a null context the condition still accepts, but no base URL is recorded.
      context?.put(JSUrlPathReferenceProvider.ROOT_CONTEXT, injector.parseContext(string, predefinedSchemes))
      return true
    }
  }

/** An argument passed to a parameter named for a URL (`url`, `baseUrl`, `requestURL`) of the function the call resolves to. */
internal fun <T : JSExpression> urlParameterArgumentCondition(aClass: Class<T>): InitialPatternCondition<T> =
  object : InitialPatternCondition<T>(aClass) {
    override fun accepts(o: Any?, context: ProcessingContext?): Boolean {
      val argument = aClass.takeIf { it.isInstance(o) }?.cast(o) ?: return false
      val list = argument.parent as? JSArgumentList ?: return false
      val name = JSResolveUtil.findParameterForUsedArgument(argument, list)?.name ?: return false
      // "url" matches in any case, but the suffix is case-sensitive: `baseUrl` and `requestURL`
      // match, `curl` does not.
      return name.equals("url", ignoreCase = true) || name.endsWith("Url") || name.endsWith("URL")
    }
  }
