// Stand-in for the platform's "What's New" content: a product names the resource its content is read from.
package com.intellij.platform.whatsNew

interface ContentSource {
  fun isAvailable(): Boolean
  fun getContent(): String
}

class ResourceContentSource(private val classLoader: ClassLoader, private val resourceName: String) : ContentSource {
  override fun isAvailable(): Boolean = classLoader.getResource(resourceName) != null
  override fun getContent(): String =
    classLoader.getResourceAsStream(resourceName)?.use { String(it.readAllBytes()) } ?: error("No resource $resourceName")
}

abstract class WhatsNewInVisionContentProvider {
  abstract fun getResource(): ContentSource
}
