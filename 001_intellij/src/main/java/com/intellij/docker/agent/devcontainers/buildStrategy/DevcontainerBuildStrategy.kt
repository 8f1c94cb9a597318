/*
 * Builds a devcontainer image and hands a caller block a fully prepared configuration, with
 * subclasses supplying only the id and the initial context. withBuildContext first removes any
 * earlier devcontainer with the same id, builds the image, then passes the config through a chain
 * of immutable copies: image id, id label, image metadata merge, user and env, features,
 * normalization, shared volume mount, config path env and model label. Feature cleanup runs after
 * the block whether it returns or throws, and the initial context's cleanup runs in finally.
 * LocalBuildData and GitData describe sources and derive remote paths and project names.
 */
package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.asMount
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.DevcontainerBuildConfig
import com.intellij.docker.agent.devcontainers.DevcontainerFromModelBuilder
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.docker.agent.devcontainers.DevcontainersSharedVolume
import com.intellij.docker.agent.devcontainers.DockerComposeDevcontainer
import com.intellij.docker.agent.devcontainers.appendLabels
import com.intellij.docker.agent.devcontainers.appendContainerEnvs
import com.intellij.docker.agent.devcontainers.appendMounts
import com.intellij.docker.agent.devcontainers.getDynamicProperties
import com.intellij.docker.agent.devcontainers.feautures.setupFeatures
import com.intellij.docker.agent.devcontainers.merge.mergeWithImageMetadata
import com.intellij.docker.agent.devcontainers.model.DevcontainerImageMetadataModel
import com.intellij.docker.agent.i18n.DockerAgentBundle
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter.Companion.messagesPrinter
import com.intellij.docker.agent.util.toJson
import com.intellij.docker.agent.util.getSystemIndependentPathString
import java.nio.file.Path
import kotlin.coroutines.coroutineContext

abstract class DevcontainerBuildStrategy(
  private val agent: DockerAgent,
  protected val defaultRemoteDir: String,
) {

  /**
   * The cleanup defaults to a no-op; withBuildContext runs the initial context's cleanup in its
   * finally, so it also runs when the build fails.
   */
  data class BuildContext(
    val sourcesPath: Path,
    val workingDir: Path,
    val config: DevcontainerBuildConfig,
    val cleanup: suspend () -> Unit = {},
  )

  interface TemplateProvider {
    suspend fun createTemplateDirectories(workingDir: Path): Path?
  }

  /**
   * The returned id is used to find and replace a previous devcontainer and is stored in the id
   * label.
   */
  protected abstract suspend fun provideInitialBuildContext(): Pair<String, BuildContext>

  protected open suspend fun onFinish(
    buildContext: BuildContext,
  ) {
  }

  suspend fun <T> withBuildContext(
    block: suspend (BuildContext) -> T,
  ): T {
    val (devcontainerId, initialContext) = provideInitialBuildContext()
    var buildContext = initialContext

    // The previous container is removed before the new image is built; for a compose devcontainer
    // only deleteOnlyDevcontainer is called instead of delete.
    val prevDevcontainer = findPrevDevcontainer(agent, devcontainerId)
    if (prevDevcontainer != null) {
      coroutineContext.messagesPrinter?.printInfo(DockerAgentBundle.message("DevContainerPreparation.remove.previous"))
      if (prevDevcontainer is DockerComposeDevcontainer) prevDevcontainer.deleteOnlyDevcontainer() else prevDevcontainer.delete()
    }

    val builder = DevcontainerFromModelBuilder.createFor(buildContext.config, this@DevcontainerBuildStrategy)
    return try {
      val image = builder.buildImage(agent, buildContext.workingDir)

      // An image already named in the model wins; only a null image is filled with the built
      // image's id.
      buildContext = buildContext.copy(config = buildContext.config.copy(
        devcontainerJsonModel = buildContext.config.devcontainerJsonModel.copy(image = buildContext.config.devcontainerJsonModel.image ?: image.imageId)))

      buildContext = buildContext.copy(config = buildContext.config.appendLabels("com.intellij.devcontainer.id" to devcontainerId))

      val cliFacade = agent.cliFacade
      val hostEnvs = cliFacade.fetchHostEnvs()

      // The initial context must already set workspaceFolder, otherwise this throws
      // IllegalStateException before any container work.
      val workspaceFolder = checkNotNull(buildContext.config.devcontainerJsonModel.workspaceFolder) { "Workspace folder should be initialized before" }
      val normalizer = DevcontainerJsonModel.ModelNormalizer(devcontainerId, hostEnvs, buildContext.sourcesPath, workspaceFolder)
      buildContext = buildContext.copy(config = buildContext.config.run {
        val metadata = image.image.labels?.get("devcontainer.metadata")
        val modelFromImage = metadata?.let { DevcontainerImageMetadataModel.fromString(it) }
        var newModel = this

        if (modelFromImage != null) {
          // A null merge result keeps the config unchanged.
          newModel = newModel.mergeWithImageMetadata(modelFromImage) ?: newModel
        }
        val model = newModel.devcontainerJsonModel
        // A user computed from the model takes precedence over the image's user.
        val containerUser = computeContainerUser(model, agent, buildContext.workingDir) ?: image.user
        newModel.copy(devcontainerJsonModel = model.copy(
          containerUser = containerUser,
          containerEnv = image.env + (model.containerEnv ?: emptyMap())
        ))
      })

      var featuresContext = setupFeatures(buildContext.config, image, agent, buildContext.workingDir)

      val res = try {
        // The config returned by setupFeatures replaces the current one, so normalization sees the
        // feature changes.
        buildContext = buildContext.copy(config = featuresContext.config.run {
          copy(devcontainerJsonModel = normalizer.normalizeModel(this.devcontainerJsonModel))
        })

        buildContext = buildContext.copy(config = buildContext.config.run {
          val remoteMount = DevcontainersSharedVolume.getOrCreateSharedVolume(agent).asMount("/.jbdevcontainer/JetBrains/RemoteDev/dist")
          copy(devcontainerJsonModel = devcontainerJsonModel.appendMounts(remoteMount))
        })

        buildContext = buildContext.copy(config = buildContext.config.run {
          copy(devcontainerJsonModel =
                 devcontainerJsonModel.appendContainerEnvs("DEVCONTAINER_CONFIG_PATH" to "/.jbdevcontainer/config/JetBrains/host-config.json"))
        })

        // the model label stores the dynamic properties of the model as it was before the build
        buildContext = buildContext.copy(config = buildContext.config.run {
          // Reading initialContext, not buildContext, keeps the image id, labels and feature
          // values added above out of the stored properties.
          val filtered = initialContext.config.devcontainerJsonModel.getDynamicProperties()
          appendLabels("com.intellij.devcontainer.model" to filtered.toJson())
        })

        block(buildContext)
      } catch (t: Throwable) {
        // Cleanup runs on failure and the throwable is rethrown unchanged; on success cleanup runs
        // after the block returns.
        featuresContext.cleanup()
        throw t
      }
      featuresContext.cleanup()
      res
    } finally {
      // Runs last, after feature cleanup, on success or failure.
      initialContext.cleanup()
    }
  }


  data class LocalBuildData(
    val modelFile: Path,
    val sourcesDir: Path,
    val mount: Boolean,
  ) {
    /**
     * Example: sourcesDir /p, modelFile /p/.devcontainer/devcontainer.json and remote dir /w give
     * /w/.devcontainer/devcontainer.json; a model outside sourcesDir yields ".." segments.
     */
    fun resolveRemoteModelPath(remoteSourcesDir: String): String {
      val relativeModelPath = sourcesDir.relativize(modelFile).normalize().getSystemIndependentPathString()
      return "$remoteSourcesDir/$relativeModelPath"
    }
  }

  data class GitData(
    val url: String,
    val branch: String,
    val modelPath: String? = null,
  ) {
    companion object {
      fun GitData.computeProjectName(): String {
        // Example: "host/org/repo.git" gives "repo"; a URL ending in "/" gives an empty name.
        return this.url.removeSuffix(".git").substringAfterLast("/")
      }
    }
  }
}
