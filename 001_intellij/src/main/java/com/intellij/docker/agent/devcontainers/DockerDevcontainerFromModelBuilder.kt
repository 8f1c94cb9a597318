/*
 * Turns a parsed devcontainer model into a Docker deployment and runs it through the agent,
 * producing either only an image or a full container. The builder class gets a config from
 * createDeploymentConfig and wraps a buildx build command over the devcontainer directory. It
 * passes both to the agent's deployment, and the container path then looks up the created
 * container by its id. createDeploymentConfig derives the image tag, build arguments and options,
 * mounts, ports and labels, and can reserve a free backend port recorded as a label. A model with
 * an image yields a tag-based config, otherwise a Dockerfile-based one, and having neither is an
 * error.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentApplication
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.cli.model.DockerCliImageBuilder
import com.intellij.docker.agent.cli.model.asDockerBuildCommandlineArgs
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import java.nio.file.Path
import com.github.dockerjava.api.model.Capability
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerRepoTag
import com.intellij.docker.agent.cli.model.DockerRunCliParser
import com.intellij.docker.agent.impl.CreateContainerCmdConfig
import com.intellij.docker.agent.impl.toValidDockerRepoTag
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.util.toClientBinding
import com.intellij.docker.agent.util.toClientMount
import java.util.UUID

internal class DockerDevcontainerFromModelBuilder(config: DevcontainerBuildConfig, strategy: DevcontainerBuildStrategy) :
  DevcontainerFromModelBuilder(config, strategy) {
  /**
   * A deployment without a created container, or a lookup that returns null, raises an error
   * instead of returning a partial devcontainer; getOrThrow rethrows a failed lookup.
   */
  override suspend fun buildDevcontainer(agent: DockerAgent, devcontainerDir: Path, pathMapper: DockerAgentPathMapper): Devcontainer {
    val containerId = deployWithResult(onlyImage = false, agent, pathMapper, devcontainerDir).createdAgentContainer?.containerId
                      ?: error("Cannot create devcontainer")

    return agent.findContainer(containerId).getOrThrow()?.let { Devcontainer.asDevcontainer(it) }
           ?: error("Cannot find devcontainer with id: $containerId")
  }

  override suspend fun buildImage(agent: DockerAgent, devcontainerDir: Path): DockerAgentImage {
    // Image-only builds keep paths as they are
    return deployWithResult(onlyImage = true, agent, DockerAgentPathMapper { it }, devcontainerDir).agentImage
           ?: error("Cannot create image")
  }

  private suspend fun deployWithResult(
    onlyImage: Boolean,
    agent: DockerAgent,
    pathMapper: DockerAgentPathMapper,
    devcontainerDir: Path,
  ): DockerAgentApplication.ContainerUpdateResult {
    val deploymentConfig = createDeploymentConfig(config, onlyImage, devcontainerDir)
    // The command is "buildx build" followed by arguments derived from the same deployment config,
    // so its build args and options reach the CLI; the build context is the devcontainer
    // directory.
    val imageBuilder = DockerCliImageBuilder(
      agent.cliFacade.docker(),
      buildCommand = listOf("buildx", "build", *deploymentConfig.asDockerBuildCommandlineArgs().toTypedArray()),
      context = devcontainerDir.toString()
    )

    return agent
      .createDeployment(deploymentConfig, pathMapper)
      .deploy(imageBuilder)
  }
}

private fun findAvailableBackendPort(ports: Set<Int>): DockerPortBindingImpl {
  // Takes the first port starting from 12345 that is not already in use
  var port = 12345
  // Example: with 12345 and 12346 already taken, the loop stops at 12347.
  while (ports.contains(port)) {
    port++
  }
  // Only the container port and host IP are set here; no host port is chosen.
  return DockerPortBindingImpl().apply {
    containerPort = port
    hostIp = "0.0.0.0"
  }
}

internal fun createDeploymentConfig(config: DevcontainerBuildConfig, onlyImage: Boolean, devcontainerDir: Path): DockerAgentDeploymentConfig {
  val model = config.devcontainerJsonModel

  // Both paths are resolved against devcontainerDir and normalized, so a model value of
  // "../Dockerfile" points into the parent folder.
  val dockerfile = getEffectiveDockerfile(model)?.let { devcontainerDir.resolve(it).normalize() }
  val context = getEffectiveContext(model)?.let { devcontainerDir.resolve(it).normalize() }
  // An explicit image is used as is. A Dockerfile build gets "jb-devcontainer-<name>", where name
  // falls back to the devcontainer id label, then a random UUID, and the result is made valid by
  // toValidDockerRepoTag. Otherwise there is no tag.
  val imageTag = when {
    model.image != null -> {
      arrayOf(model.image!!)
    }
    dockerfile != null -> {
      val name = model.name
                 ?: config.labels["com.intellij.devcontainer.id"]
                 ?: UUID.randomUUID().toString()
      val validTag = toValidDockerRepoTag(DockerRepoTag.fromString("jb-devcontainer-$name"))
      arrayOf(validTag.fullyQualifiedReference)
    }
    else -> emptyArray()
  }

  val build = model.build
  // Stays null, not empty, when the model has no build section or no args.
  val buildArgs: Array<DockerEnvVar>? = build?.args?.map { DockerEnvVarImpl(it.key, it.value) }?.toTypedArray()
  // Order is raw options, then "--target", then "--cache-from" with the list comma-joined, e.g.
  // ["a","b"] gives "a,b"; an empty cacheFrom adds nothing.
  val customBuildOptions = buildList {
    build?.options?.let { addAll(it) }
    build?.target?.let { addAll(listOf("--target", it)) }
    build?.cacheFrom?.takeIf { it.isNotEmpty() }?.let { addAll(listOf("--cache-from", it.joinToString(","))) }
  }.toTypedArray()

  // The workspace mount goes after the model's other mounts.
  val dockerMounts = buildList {
    model.mounts?.let { addAll(it) }
    model.workspaceMount?.let { add(it) }
  }

  // appPort entries that fail to parse are dropped without error.
  val appPorts = model.appPort?.mapNotNull { portSpec ->
    runCatching { DockerPortBindingImpl.fromString(portSpec) }.getOrNull()
  } ?: emptyList()

  // A copy, so the presentable-name and backend-port labels never change config.labels.
  val labels = config.labels.toMutableMap()
  model.name?.let { labels["com.intellij.devcontainer.presentable.name"] = it }

  val additionalPorts = if (DevcontainerFromModelBuilder.shouldExposeBackendPort()) {
    // Run args are parsed here only to learn which ports they publish. The parser resolves
    // relative paths against the build context, or else the Dockerfile's folder.
    val portsFromRunOptions = model.runArgs?.let { runOptions ->
      val createContainerCmdConfig = CreateContainerCmdConfig()
      val parser = DockerRunCliParser().apply {
        this.contextFolder = context?.toFile() ?: dockerfile?.parent?.toFile()
      }
      parser.parse(createContainerCmdConfig, runOptions.toTypedArray())
      createContainerCmdConfig.hostConfig?.portBindings?.bindings?.keys?.map { it.port } ?: emptySet()
    } ?: emptySet()

    val backendPort = findAvailableBackendPort(appPorts.map { it.containerPort }.toSet() + portsFromRunOptions)
    labels["com.intellij.devcontainer.backend.port"] = backendPort.containerPort.toString()

    listOf(backendPort)
  }
  else {
    emptyList<DockerPortBindingImpl>()
  }

  // Image-only builds get no container settings.
  val containerConfig = if (!onlyImage) {
    // The entrypoint becomes /bin/sh unless the model sets overrideCommand to false and config has
    // no override. The command is config's override, else the default, unless the model says
    // false. Example: model false and config null sets neither. Published ports are the backend
    // port plus appPorts.
    DockerDeploymentConfig.ForContainer(
      runOptions = model.runArgs,
      overrideBuilder = { cmd ->
        (if (model.overrideCommand == false && config.overrideCommand == null) null else listOf("/bin/sh"))
          ?.also { cmd.withEntrypoint(it) }
        cmd.withUser(model.containerUser)
        cmd.withLabels(labels)
        (config.overrideCommand ?: if (model.overrideCommand == false) null else DevcontainerFromModelBuilder.DEFAULT_OVERRIDE_COMMAND.toList())
          ?.also { cmd.withCmd(it) }

        cmd.withEnv(model.containerEnv?.map { "${it.key}=${it.value}" })
        cmd.hostConfig?.also { hc ->
          hc.withPortBindings((additionalPorts + appPorts).map { it.toClientBinding() })
          hc.withInit(model.init == true)
          hc.withPrivileged(model.privileged == true)
          hc.withSecurityOpts(model.securityOpt ?: emptyList())
          hc.withMounts(dockerMounts.map { it.toClientMount() })
          // Each capAdd name goes through Capability.valueOf, so it must match an enum constant
          // exactly.
          hc.withCapAdd(
            *model.capAdd?.mapNotNull {
              Capability.valueOf(it)
            }?.toTypedArray() ?: emptyArray()
          )
        }
      }
    )
  }
  else {
    null
  }

  // An image takes precedence over a Dockerfile, the same order used for imageTag.
  return when {
    model.image != null -> {
      DockerDeploymentConfig.FromTag(model.image!!, config = containerConfig, buildArgs = buildArgs, buildOptions = customBuildOptions)
    }
    dockerfile != null -> {
      DockerDeploymentConfig.FromFile(
        file = dockerfile.toFile(),
        buildArgs = buildArgs,
        customBuildOptions = customBuildOptions,
        context = context?.toFile(),
        imageTag = imageTag,
        config = containerConfig
      )
    }
    else -> error("Any build args is not specified")
  }
}
