/*
 * Converts a map of request identities to HTTP Client tab states into an XML string and back.
 * Writing keeps only the identity hash and cached request text of each entry. Reading rebuilds
 * each state with that text and false, in a container from createDefaultStateContainer. Only I/O
 * or malformed-XML failures fall back to a fresh default container.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.JDOMUtil
import com.intellij.util.xmlb.Converter
import org.jdom.Element
import org.jdom.JDOMException
import java.io.IOException
import java.lang.invoke.MethodHandles
import java.util.concurrent.ConcurrentMap

class RequestDataConverter : Converter<Map<RequestIdentity, HttpClientTabState>>() {

  override fun toString(value: Map<RequestIdentity, HttpClientTabState>): String {
    val rootElement = Element("CachedHttpClientTabRequests")
    value.asSequence()
      .mapNotNull { entry ->
        val cachedRequestText = entry.value.cachedRequestText
        // Tabs without cached text are dropped, so they do not survive a write and read.
        if (cachedRequestText.isNullOrBlank()) return@mapNotNull null
        entry.key.identityHash to cachedRequestText
      }
      .forEach { (key, value) ->
        val element = Element("entry")
        element.setAttribute("key", key)
        element.setAttribute("value", value)
        rootElement.addContent(element)
      }
    return JDOMUtil.write(rootElement)
  }

  override fun fromString(value: String): Map<RequestIdentity, HttpClientTabState> {
    return try {
      parseCompositeStateFromString(value)
    }
    catch (ex: Exception) {
      // Other exceptions are rethrown rather than hidden behind a default state.
      if (ex !is IOException && ex !is JDOMException) {
        throw ex
      }
      Logger.getInstance(MethodHandles.lookup().lookupClass())
        .warnWithDebug("Unable to load HTTP Client tab state: ${ex.message}. Requests will be generated again.", ex)
      createDefaultStateContainer()
    }
  }

  private fun parseCompositeStateFromString(value: String): ConcurrentMap<RequestIdentity, HttpClientTabState> {
    val defaultStateContainer = createDefaultStateContainer()
    val xmlData = JDOMUtil.load(value)

    // Children with an empty key or value are skipped, and a repeated key overwrites the earlier
    // one.
    xmlData.children.filterIsInstance<Element>()
      .mapNotNull { childElement ->
        val key = childElement.getAttributeValue("key").takeIf { key -> key.isNotEmpty() } ?: return@mapNotNull null
        val value = childElement.getAttributeValue("value").takeIf { value -> value.isNotEmpty() } ?: return@mapNotNull null
        key to value
      }
      .forEach { (key, value) ->
        defaultStateContainer[RequestIdentity(key)] = HttpClientTabState(value, false)
      }

    return defaultStateContainer
  }
}
