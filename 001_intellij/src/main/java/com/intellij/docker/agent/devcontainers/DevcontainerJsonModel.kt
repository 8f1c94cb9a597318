/*
 * Holds a devcontainer.json as an immutable Jackson-bound model, with a normalizer that
 * substitutes `${...}` variables and helpers that derive copies. A model is parsed from text, a
 * file or a tree, always with one lenient mapper. Normalizing turns the model into a tree,
 * rewrites every text node and binds the tree back, so substitution reaches nested lists and maps
 * alike. The extension functions never change a model in place: each returns a copy with mounts,
 * container envs or labels added, or with only the properties kept on the running container.
 */
package com.intellij.docker.agent.devcontainers

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.json.JsonReadFeature
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.fasterxml.jackson.module.kotlin.kotlinModule
import com.intellij.docker.agent.devcontainers.model.DevcontainerMount
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.LifecycleCommand
import java.nio.file.Files
import java.nio.file.Path

/**
 * A devcontainer.json: how to get the image, how to run the container, and the commands that set it up.
 */
data class DevcontainerJsonModel(
  val name: String? = null,
  val image: String? = null,
  val dockerFile: String? = null,
  val context: String? = null,
  val build: Build? = null,
  @param:JsonProperty("dockerComposeFile") @get:JsonProperty("dockerComposeFile")
  val dockerComposeFiles: List<String>? = null,
  @param:JsonProperty("service") @get:JsonProperty("service")
  val dockerComposeService: String? = null,
  @param:JsonProperty("runServices") @get:JsonProperty("runServices")
  val dockerComposeRunServices: List<String>? = null,
  val workspaceFolder: String? = null,
  val workspaceMount: DevcontainerMount? = null,
  val mounts: List<DevcontainerMount>? = null,
  val appPort: List<String>? = null,
  val runArgs: List<String>? = null,
  val overrideCommand: Boolean? = null,
  val containerUser: String? = null,
  val remoteUser: String? = null,
  val containerEnv: Map<String, String>? = null,
  val remoteEnv: Map<String, String?>? = null,
  val init: Boolean? = null,
  val privileged: Boolean? = null,
  val capAdd: List<String>? = null,
  val securityOpt: List<String>? = null,
  val features: Map<String, Any?>? = null,
  val waitFor: DevcontainerProperties.WaitFor? = null,
  val onCreateCommand: LifecycleCommand? = null,
  val updateContentCommand: LifecycleCommand? = null,
  val postCreateCommand: LifecycleCommand? = null,
  val postStartCommand: LifecycleCommand? = null,
  val postAttachCommand: LifecycleCommand? = null,
) {

  /**
   * The `build` object; getEffectiveDockerfile and getEffectiveContext prefer its values over the
   * top-level dockerFile and context.
   */
  data class Build(
    val dockerfile: String? = null,
    val context: String? = null,
    val args: Map<String, String>? = null,
    val target: String? = null,
    val cacheFrom: List<String>? = null,
    val options: List<String>? = null,
  )

  /**
   * Puts the values of `${...}` variables into every string of the model, except `${containerEnv:...}`, which only the
   * container knows.
   */
  class ModelNormalizer(
    private val devcontainerId: String,
    private val hostEnvs: Map<String, String>?,
    private val sourcesPath: Path,
    private val workspaceFolder: String,
  ) {
    /**
     * Round trip through a tree: null fields are left out when writing, so they are still null
     * after binding back.
     */
    fun normalizeModel(model: DevcontainerJsonModel): DevcontainerJsonModel = fromNode(normalize(mapper.valueToTree(model)))

    /**
     * Builds a new tree instead of editing the old one; object keys are kept as they are, and
     * numbers, booleans and nulls pass unchanged.
     */
    private fun normalize(node: JsonNode): JsonNode = when (node) {
      is TextNode -> TextNode(substitute(node.textValue()))
      is ArrayNode -> mapper.createArrayNode().apply { node.forEach { add(normalize(it)) } }
      is ObjectNode -> mapper.createObjectNode().apply { node.properties().forEach { (key, value) -> set<JsonNode>(key, normalize(value)) } }
      else -> node
    }

    /**
     * Each match is replaced by its value; an unknown name keeps the whole match, so
     * `${containerEnv:PATH}` is left for the container. Example: with hostEnvs {HOME=/home/u},
     * `${localEnv:HOME}/x` becomes `/home/u/x`.
     */
    fun substitute(text: String): String = VARIABLE.replace(text) { match ->
      val (name, argument) = match.destructured
      // Example: a workspaceFolder of `/workspaces/app/` gives the basename `app`; a sourcesPath
      // without a file name, such as a root, gives an empty basename.
      when (name) {
        "localEnv", "env" -> {
          // For `${localEnv:NAME:default}`, the variable name is the part before the first colon.
          val variable = argument.substringBefore(':')
          // A host variable wins; otherwise the text after the first colon is the default.
          // Example: `${env:MISSING:abc}` gives `abc`, and `${env:MISSING}` gives an empty string;
          // a null hostEnvs always falls to the default.
          hostEnvs?.get(variable) ?: argument.substringAfter(':', "")
        }
        "localWorkspaceFolder" -> sourcesPath.toString()
        "localWorkspaceFolderBasename" -> sourcesPath.fileName?.toString() ?: ""
        "containerWorkspaceFolder" -> workspaceFolder
        "containerWorkspaceFolderBasename" -> workspaceFolder.trimEnd('/').substringAfterLast('/')
        "devcontainerId" -> devcontainerId
        else -> match.value
      }
    }

    private companion object {
      /**
       * Group 1 is the name (letters, digits, underscores); group 2 is the optional argument after
       * a colon, which runs up to the first closing brace and so cannot contain `}`.
       */
      val VARIABLE = Regex("""\$\{(\w+)(?::([^}]*))?}""")
    }
  }

  /**
   * One mapper serves parsing, tree conversion and the normalizer, so all reading follows the same
   * lenient rules.
   */
  companion object {
    /**
     * devcontainer.json is JSON with comments and trailing commas; a single value stands for a list of one.
     */
    private val mapper: JsonMapper = JsonMapper.builder()
      .addModule(kotlinModule())
      .enable(JsonReadFeature.ALLOW_JAVA_COMMENTS, JsonReadFeature.ALLOW_TRAILING_COMMA)
      .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
      .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
      .serializationInclusion(com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL)
      .build()

    /**
     * Unknown keys are ignored, and missing keys take the constructor's null defaults.
     */
    fun parse(text: String): DevcontainerJsonModel = mapper.readValue(text, DevcontainerJsonModel::class.java)

    /**
     * Reads the whole file as UTF-8; I/O errors propagate to the caller.
     */
    fun fromFile(path: Path): DevcontainerJsonModel = parse(Files.readString(path))

    /**
     * Used after normalizing to bind the rewritten tree back into a model.
     */
    fun fromNode(node: JsonNode): DevcontainerJsonModel = mapper.treeToValue(node, DevcontainerJsonModel::class.java)

    /**
     * Null fields are left out, so the node holds only the keys that are set.
     */
    internal fun toNode(model: DevcontainerJsonModel): ObjectNode = mapper.valueToTree(model)
  }
}

/**
 * The properties that apply to the running container rather than to its creation; they are kept in a label of the
 * container.
 */
fun DevcontainerJsonModel.getDynamicProperties(): DevcontainerJsonModel = DevcontainerJsonModel(
  name = name,
  dockerComposeRunServices = dockerComposeRunServices,
  workspaceFolder = workspaceFolder,
  remoteUser = remoteUser,
  remoteEnv = remoteEnv,
  waitFor = waitFor,
  onCreateCommand = onCreateCommand,
  updateContentCommand = updateContentCommand,
  postCreateCommand = postCreateCommand,
  postStartCommand = postStartCommand,
  postAttachCommand = postAttachCommand,
)

/**
 * Example: a model with mounts [a], given appendMounts(b, c), gets [a, b, c]; a null list counts
 * as empty.
 */
fun DevcontainerJsonModel.appendMounts(vararg mounts: DevcontainerMount): DevcontainerJsonModel =
  copy(mounts = this.mounts.orEmpty() + mounts)

/**
 * For a name that is already there, the appended value replaces the old one, since a map plus
 * pairs keeps the later entry.
 */
fun DevcontainerJsonModel.appendContainerEnvs(vararg envs: Pair<String, String>): DevcontainerJsonModel =
  copy(containerEnv = containerEnv.orEmpty() + envs)

/**
 * `build.dockerfile` wins over the top-level `dockerFile`; the result is null when neither is set.
 */
internal fun getEffectiveDockerfile(model: DevcontainerJsonModel): String? = model.build?.dockerfile ?: model.dockerFile

/**
 * Same precedence as getEffectiveDockerfile: `build.context` first.
 */
internal fun getEffectiveContext(model: DevcontainerJsonModel): String? = model.build?.context ?: model.context

/**
 * What a devcontainer is built from: the model and the labels to put on its container.
 */
data class DevcontainerBuildConfig(
  val devcontainerJsonModel: DevcontainerJsonModel,
  val labels: Map<String, String> = emptyMap(),
  val overrideCommand: List<String>? = null,
)

/**
 * A label given again replaces its earlier value.
 */
fun DevcontainerBuildConfig.appendLabels(vararg labels: Pair<String, String>): DevcontainerBuildConfig =
  copy(labels = this.labels + labels)

/**
 * The model kept in the container's label, or null for a container without one.
 */
internal fun readDynamicModel(label: String?): DevcontainerJsonModel? = label?.let { DevcontainerJsonModel.parse(it) }
