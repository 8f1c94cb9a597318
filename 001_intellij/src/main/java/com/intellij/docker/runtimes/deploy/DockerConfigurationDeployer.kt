/*
 * Builds one agent deployment config in three steps: the container part, then a Dockerfile build
 * or a tag pull chosen by the source's type, then the run of that config with the pipe in the
 * coroutine context. The result becomes a container runtime, or an image runtime when no container
 * was made.
 */
package com.intellij.docker.runtimes.deploy

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerImageRuntimeImpl
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.util.execution.ParametersListUtil
import java.io.File
import kotlinx.coroutines.withContext

/**
 * Deploys a run configuration through the connection's agent: the image (its tag, pulled when the engine lacks it, or built
 * from the Dockerfile of a Dockerfile deployment), then the container from it, started. The pull and build output goes to the
 * deferred runtime's pipe.
 */
class DockerConfigurationDeployer(
  private val manager: DockerRuntimesManager,
  private val source: DeploymentSource,
  private val configuration: DockerDeploymentConfiguration,
) : DockerDeployer<DockerRuntimeBase> {

  override suspend fun deploy(runtime: DockerDeferredRuntime<DockerRuntimeBase>, displayName: String): DockerRuntimeBase {
    // runCliOptions is split as a command line into separate arguments, null when unset; the name
    // is set on the create command only when one is configured.
    val container = DockerDeploymentConfig.ForContainer(configuration.runCliOptions?.let(ParametersListUtil::parse)) { cmd ->
      configuration.containerName?.let(cmd::withName)
    }
    val tags = configuration.getSeparateImageTags()
    val config = if (source.type is DockerFileDeploymentSourceType) {
      val path = checkNotNull(configuration.sourceFilePath) { "$displayName names no Dockerfile" }
      // A relative path resolves against the project's base path, so "docker/Dockerfile" becomes
      // basePath/docker/Dockerfile while an absolute path stays; the context folder follows the
      // same rule.
      val file = File(path).takeIf { it.isAbsolute } ?: File(runtime.project.basePath, path)
      // An empty tag list passes null as imageTag rather than an empty list.
      DockerDeploymentConfig.FromFile(file, configuration.buildArgs?.toTypedArray(),
                                      configuration.buildCliOptions?.let(ParametersListUtil::parse)?.toTypedArray(),
                                      configuration.contextFolderPath?.let { File(it).takeIf(File::isAbsolute) ?: File(runtime.project.basePath, it) },
                                      imageTag = tags.takeIf { it.isNotEmpty() }, config = container)
    }
    else {
      // Only the first tag is pulled; with no tags checkNotNull throws an IllegalStateException
      // naming the configuration.
      DockerDeploymentConfig.FromTag(checkNotNull(tags.firstOrNull()) { "$displayName names no image" }, container)
    }
    val result = withContext(runtime.pipe) {
      manager.context.agent.createDeployment(config, DockerAgentPathMapper { it }).deploy()
    }
    // A created container wins; otherwise the deployment must report an image, or checkNotNull
    // throws.
    result.createdAgentContainer?.let { return DockerApplicationRuntime(manager.context, it, runtime.project) }
    return DockerImageRuntimeImpl(manager.context, checkNotNull(result.agentImage), runtime.project)
  }
}
