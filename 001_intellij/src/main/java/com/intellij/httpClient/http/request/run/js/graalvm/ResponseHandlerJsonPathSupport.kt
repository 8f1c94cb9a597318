package com.intellij.httpClient.http.request.run.js.graalvm

import com.fasterxml.jackson.core.json.JsonWriteFeature
import com.jayway.jsonpath.Configuration
import com.jayway.jsonpath.spi.json.JacksonJsonProvider
import org.graalvm.polyglot.Context

/**
 * Turns a JsonPath result into a native JS value by serializing it to JSON and parsing it in the
 * guest context.
 */
internal class ResponseHandlerJsonPathSupport(private val ctx: Context) : Function2<Any, Configuration, Any> {

  override fun invoke(result: Any, configuration: Configuration): Any {
    val provider = configuration.jsonProvider()
    // Field names are written quoted and the JSON is parsed into a JS value
    (provider as JacksonJsonProvider).objectMapper.enable(JsonWriteFeature.QUOTE_FIELD_NAMES.mappedFeature())
    return ctx.eval("js", "JSON.parse").execute(provider.toJson(result))
  }
}
