/*
 * An application-level service that loads code generator metadata from bundled JSON resources and
 * parses it with Jackson. Each generator id is read at most once, and the result is then kept in a
 * map.
 */
package com.intellij.swagger.core.codegen.completion

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.util.containers.FactoryMap

@Service(Service.Level.APP)
class SwaggerCodegenMetaProvider {

  private val myObjectMapper = ObjectMapper(JsonFactory())
  // Metadata is read lazily from the bundled resources on first request per generator id
  private val myGeneratorsMeta = FactoryMap.create(this::readPrecomputedMetadata)

  /**
   * Returns null when the metadata for this id could not be read or parsed.
   */
  fun getCodegenMetadata(generatorId: String): CodegenMeta? = myGeneratorsMeta[generatorId]

  /**
   * Any exception thrown while opening or parsing the resource is logged as a warning and turned
   * into null, so callers never see it.
   */
  internal fun readPrecomputedMetadata(generatorId: String): CodegenMeta? = runCatching {
    javaClass.classLoader.getResourceAsStream("codegen.meta/$generatorId.json")
      .use {
        myObjectMapper.readValue(it, CodegenMeta::class.java)
      }
  }.onFailure {
    thisLogger().warn("Unable to parse bundled code generator metadata for $generatorId", it)
  }.getOrNull()

  companion object {
    fun getInstance(): SwaggerCodegenMetaProvider = service<SwaggerCodegenMetaProvider>()
  }
}
