/*
 * Parses Docker Compose YAML into configuration beans through one shared Jackson YAML mapper that
 * has two custom deserializers registered on it. The configuration deserializer reads the whole
 * document as a tree and picks a format from its top-level keys. It then converts that same tree
 * into either the V2 or the V1 bean. The environment deserializer accepts an environment written
 * either as a list or as a mapping.
 */
package com.intellij.docker.agent.compose.beans

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.intellij.docker.agent.compose.beans.v1.DockerComposeConfigurationV1
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2
import com.intellij.docker.agent.util.DockerComposeData

class DockerComposeDeserializer {

  /**
   * Registered for DockerComposeConfiguration itself, so converting the tree into the concrete V1
   * or V2 class uses those classes' own mappings rather than coming back here.
   */
  internal class Configuration : JsonDeserializer<DockerComposeConfiguration>() {
    override fun deserialize(jp: JsonParser, context: DeserializationContext): DockerComposeConfiguration {
      // The node is read once as a tree so the version check and the final conversion both work on
      // the same input.
      val node = jp.codec.readTree<JsonNode>(jp)
      val version = getDockerComposeConfigurationVersion(node, jp)

      return when (version) {
        is DockerComposeVersion.Explicit, DockerComposeVersion.Implicit -> {
          mapper.treeToValue(node, DockerComposeConfigurationV2::class.java)!!
        }
        is DockerComposeVersion.V1 -> {
          mapper.treeToValue(node, DockerComposeConfigurationV1::class.java)
        }
      }
    }
  }

  internal class Environment : JsonDeserializer<DockerComposeEnvironment>() {
    override fun deserialize(jp: JsonParser, context: DeserializationContext): DockerComposeEnvironment {
      // Reading a tree first lets the JSON shape decide the branch before any typed conversion.
      val node: JsonNode = jp.readValueAsTree()
      return when {
        // List form, for example ["A=1", "B"], is converted to strings and handed to fromList.
        node.isArray -> {
          val type = context.typeFactory.constructCollectionType(List::class.java, String::class.java)
          val value = mapper.convertValue<List<String>>(node, type)
          DockerComposeEnvironment.fromList(value)!!
        }
        // Mapping form, for example {A: 1}, keeps values untyped so numbers and booleans pass
        // through to fromMap.
        node.isObject -> {
          val type = context.typeFactory.constructMapType(Map::class.java, String::class.java, Object::class.java)
          val value = mapper.convertValue<Map<String, Any>>(node, type)
          DockerComposeEnvironment.fromMap(value)!!
        }
        else -> {
          // A scalar such as a bare string ends up here.
          throw JsonMappingException.from(context.parser, "Environment is expected to be either dictionary or list")
        }
      }
    }
  }

  companion object {
    /**
     * Built once and shared, and this is the mapper both deserializers call back into.
     */
    val mapper = ObjectMapper(YAMLFactory()).registerKotlinModule().apply {
      val module = SimpleModule()
      module.addDeserializer(DockerComposeConfiguration::class.java, Configuration())
      module.addDeserializer(DockerComposeEnvironment::class.java, Environment())
      this.registerModule(module)
    }

    @Throws(JsonMappingException::class)
    fun getDockerComposeConfigurationVersion(node: JsonNode, parser: JsonParser): DockerComposeVersion {
      // Only a textual value counts, so an unquoted YAML `version: 3` is not textual and falls
      // through to the "services" check.
      val value = node.get("version")
      return if (value != null && value.isTextual) {
        val version = value.textValue()
        // For example, "3.8" gives major "3" and becomes Explicit("3.8"), while "1" or a string
        // that from cannot parse (null major) reaches the throw.
        val majorVersion = DockerComposeData.Version.from(version!!)?.major?.toString()
        if (majorVersion == "2" || majorVersion == "3") {
          DockerComposeVersion.Explicit(version)
        }
        else {
          throw JsonMappingException.from(parser, "Unsupported docker compose configuration version: $version")
        }
      }
      else if (node.has("services")) {
        // no "version" tag but "services" present: the v2 configuration format is used
        DockerComposeVersion.Implicit
      }
      else {
        // No "version" and no "services" means the legacy layout with services at the top level.
        DockerComposeVersion.V1
      }
    }
  }
}
