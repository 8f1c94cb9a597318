/*
 * Gives a pre-request script on-demand access to one HTTP request: its URL, body and headers in
 * raw and substituted form, plus environment variables, session variables, iteration and template
 * values. Values are computed lazily from the element behind a smart pointer inside read actions,
 * so nothing is built unless the script asks for it. Raw forms use a substitutor that performs no
 * substitution, and substituted forms use the one passed in.
 */
package com.intellij.httpClient.http.request.run.preScript

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.getFullUrl
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.httpClient.http.request.substitution.HttpRequestListVariableSubstitutor
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.openapi.application.runReadAction
import com.intellij.ws.http.request.HttpRequestPsiConverter
import com.intellij.openapi.project.Project
import com.intellij.psi.SmartPsiElementPointer
import java.util.function.Function
import kotlin.jvm.internal.Ref

class HttpClientRequestElementsProvider(
  internal val request: SmartPsiElementPointer<HttpRequest>,
  val substitutor: HttpRequestVariableSubstitutor,
  val method: String,
) {

  // A list substitutor delegates environment and session variables to its parent
  private val substitutorImpl: HttpRequestVariableSubstitutorImpl? = when (substitutor) {
    is HttpRequestVariableSubstitutorImpl -> substitutor
    is HttpRequestListVariableSubstitutor -> substitutor.parentSubstitutor as? HttpRequestVariableSubstitutorImpl
    else -> null
  }

  /**
   * Without a recognized substitutor, environment lookups go to an empty environment instead of
   * failing.
   */
  val environment: HttpRequestEnvironment = substitutorImpl?.environment ?: HttpRequestEnvironment.empty()
  /**
   * Null in that same case, which makes getSessionVariable return null for every name.
   */
  private val sessionVariables: Function<String, Any?>? = substitutorImpl?.sessionVariablesProvider

  val project: Project
    get() = request.project

  /**
   * Each Lazy is computed once on first access and then cached, so later edits to the request are
   * not reflected.
   */
  val rawBody: Lazy<String?> = lazy {
    calculateBody(HttpRequestVariableSubstitutor.withoutAnySubstitution())
  }

  val substitutedBody: Lazy<String?> = lazy {
    calculateBody(substitutor)
  }

  val rawUrl: Lazy<String?> = lazy {
    calculateUrl(HttpRequestVariableSubstitutor.withoutAnySubstitution())
  }

  val substitutedUrl: Lazy<String?> = lazy {
    calculateUrl(substitutor)
  }

  val headers: Lazy<Headers> = lazy {
    Headers()
  }

  fun getEnvironmentVariable(name: String): String? {
    return runReadAction {
      environment.getVariableValue(name)
    }
  }

  fun getSessionVariable(name: String): Any? {
    return sessionVariables?.apply(name)
  }

  fun iteration(): Int? {
    return substitutor.iteration()
  }

  fun templateValue(number: Int): Any? {
    return substitutor.templateValue(number)
  }

  private fun calculateBody(substitutor: HttpRequestVariableSubstitutor): String? {
    return runReadAction {
      // RawBodyBuilder writes the body text into this holder; it stays null if the pointer no
      // longer resolves to an element or nothing is written.
      val providedRawTextValue = Ref.ObjectRef<String?>()
      request.element?.run {
        HttpRequestPsiConverter.buildBody(
          this,
          substitutor,
          RawBodyBuilder(providedRawTextValue),
        )
      }
      return@runReadAction providedRawTextValue.element
    }
  }

  private fun calculateUrl(substitutor: HttpRequestVariableSubstitutor): String? {
    return runReadAction {
      // Null when the smart pointer no longer resolves to an element.
      request.element?.getFullUrl(substitutor)?.toUrlString()
    }
  }

  inner class Headers internal constructor() : Iterable<Headers.Header> {
    private val headers: List<Header>

    init {
      // The list is filled once, under a read action, by HeadersFiller, which receives the
      // provider, the list being built and this Headers.
      headers = buildList {
        runReadAction(HeadersFiller(this@HttpClientRequestElementsProvider, this, this@Headers))
      }
    }

    override fun iterator(): Iterator<Header> {
      return headers.iterator()
    }

    fun getHeader(name: String?): Header? {
      if (name == null) {
        return null
      } else {
        // Matching ignores case and returns the first hit, so "content-type" finds a
        // "Content-Type" header; headers with a null name never match.
        val lowerName = name.lowercase()
        return headers.firstOrNull { it.name?.lowercase() == lowerName }
      }
    }

    inner class Header internal constructor(val name: String?, valueProvider: (HttpRequestVariableSubstitutor) -> String?) {
      val rawValue: Lazy<String?> = lazy(HeaderRawValue(valueProvider))

      /**
       * Applies the outer provider's substitutor on first access, while rawValue goes through
       * HeaderRawValue.
       */
      val substitutedValue: Lazy<String?> = lazy(SubstitutedValueInvoker(valueProvider, this@HttpClientRequestElementsProvider))
    }
  }
}
