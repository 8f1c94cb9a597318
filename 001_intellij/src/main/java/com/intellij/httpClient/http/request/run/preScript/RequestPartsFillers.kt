package com.intellij.httpClient.http.request.run.preScript

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.ws.http.request.HttpRequestPsiConverter
import kotlin.jvm.internal.Ref

/** Keeps the body text as it is built. */
internal class RawBodyBuilder(private val rawText: Ref.ObjectRef<String?>) : HttpRequestPsiConverter.BodyBuilder {
  override fun addText(text: String) {
    // The first piece starts from empty text rather than null, so the body stays null only when no
    // text was ever added.
    rawText.element = (rawText.element ?: "") + text
  }
}

/** Adds a header entry per header field of the provider's request. */
internal class HeadersFiller(
  private val provider: HttpClientRequestElementsProvider,
  private val headers: MutableList<HttpClientRequestElementsProvider.Headers.Header>,
  private val owner: HttpClientRequestElementsProvider.Headers,
) : () -> Unit {
  override fun invoke() {
    // Adds nothing when the request element is gone.
    provider.request.element?.getHeaderFieldList()?.forEach { field ->
      headers += owner.Header(field.getName()) { substitutor -> field.getValue(substitutor) }
    }
  }
}

/** A header's value as it is written. */
internal class HeaderRawValue(private val valueProvider: (HttpRequestVariableSubstitutor) -> String?) : () -> String? {
  /**
   * With no substitution, a `{{name}}` in the value stays as written.
   */
  override fun invoke(): String? = valueProvider(HttpRequestVariableSubstitutor.withoutAnySubstitution())
}
