/*
 * Builds a devcontainer from a prepared build context, runs its lifecycle commands, and prepares
 * its directories before returning it. A builder made from the config and strategy creates the
 * container. For the remote-data git strategy, mounts sourced from its temp folder produce
 * warnings. For git-sourced strategies, the workspace folder is handed to the remote user.
 * Lifecycle commands run in a coroutine on the agent's scope, and the function resumes once the
 * stage named by `waitFor` completes. It then uploads the config and sets up the default
 * directories.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromRemoteDataWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties
import com.intellij.docker.agent.i18n.DockerAgentBundle
import com.intellij.docker.agent.remote.awaitAndThrowExceptionOnError
import com.intellij.docker.agent.remote.execCommandAsRoot
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.safeCatching
import io.ktor.util.logging.error
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext

internal suspend fun buildDevcontainerFromContext(
  strategy: DevcontainerBuildStrategy,
  agent: DockerAgent,
  pathMapper: DockerAgentPathMapper,
  buildContext: DevcontainerBuildStrategy.BuildContext,
): Devcontainer {
  val model = buildContext.config.devcontainerJsonModel
  val devcontainerBuilder = DevcontainerFromModelBuilder.createFor(buildContext.config, strategy)

  val messagesPrinter = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
  // Null when no printer is in the coroutine context, which turns off the temp-folder warnings and
  // gives the lifecycle coroutine an empty context.
  val userMessagesPrinter = messagesPrinter?.let { DockerTerminalPipe.WithTty.asPipe(it) }

  val devcontainer = devcontainerBuilder.buildDevcontainer(agent, buildContext.workingDir, pathMapper).also {
    if (strategy is BuildDevcontainerFromRemoteDataWithSourcesFromGit && userMessagesPrinter != null) {
      it.agentContainer.info?.inspection?.mounts?.forEach { mount ->
        val source = mount.source ?: return@forEach
        val target = mount.destination?.path ?: return@forEach
        // A plain string-prefix test, so with tempDir "/tmp/x" a mount source such as "/tmp/x/src"
        // triggers the warning.
        if (source.startsWith(strategy.tempDir.toString())) {
          userMessagesPrinter.printWarning(DockerAgentBundle.message("DevcontainerBuildingFacade.warning.using.mount.from.temp.folder", source, target))
        }
      }
    }
  }

  if (strategy is BuildDevcontainerWithSourcesFromGit) {
    // Falls back from the model's remoteUser to the container's configured user, then to "root";
    // ownership is changed only for a non-root user.
    val user = model.remoteUser ?: devcontainer.agentContainer.info?.user ?: "root"

    // make the workspace folder owned by the remote user
    if (user != "root") {
      // The `!!` throws if the model has no workspaceFolder.
      val workspaceFolder = model.workspaceFolder!!
      // The commands run in order, with mkdir first so chown and chgrp have a target; any failure
      // is logged and the build still returns.
      safeCatching {
        devcontainer.agentContainer.execCommandAsRoot("mkdir", "-p", workspaceFolder).awaitAndThrowExceptionOnError()
        devcontainer.agentContainer.execCommandAsRoot("chown", "-R", user, workspaceFolder).awaitAndThrowExceptionOnError()
        devcontainer.agentContainer.execCommandAsRoot("chgrp", "-R", user, workspaceFolder).awaitAndThrowExceptionOnError()
      }.onFailure { DevcontainerBuildingFacade.logger.error(it) }
    }
  }

  val initializationPromise = CompletableDeferred<Unit>()

  // Launched on the agent's scope so later commands keep running after this function returns; the
  // printer pipe sends command output to the user.
  agent.scope.launch(userMessagesPrinter ?: EmptyCoroutineContext) {
    try {
      // Read once and reused for all four commands.
      val dynamicModel = devcontainer.currentDynamicModel()
      val waitFor = model.waitFor ?: DevcontainerProperties.WaitFor.updateContentCommand

      model.onCreateCommand?.executeIn(devcontainer) { dynamicModel }
      if (waitFor == DevcontainerProperties.WaitFor.onCreateCommand) initializationPromise.complete(Unit)
      model.updateContentCommand?.executeIn(devcontainer) { dynamicModel }
      if (waitFor == DevcontainerProperties.WaitFor.updateContentCommand) initializationPromise.complete(Unit)
      model.postCreateCommand?.executeIn(devcontainer) { dynamicModel }
      if (waitFor == DevcontainerProperties.WaitFor.postCreateCommand) initializationPromise.complete(Unit)
      // Completing an already completed deferred has no effect; for waitFor postStartCommand only
      // the finally block releases the caller.
      if (waitFor != DevcontainerProperties.WaitFor.postStartCommand) initializationPromise.complete(Unit)
      model.postStartCommand?.executeIn(devcontainer) { dynamicModel }
    }
    finally {
      // Ensures the caller is released even if a command throws; the awaiting caller then resumes
      // normally.
      initializationPromise.complete(Unit)
    }
  }

  // Wait for initialization commands execution (if `waitFor` property of the model is set,
  // we may return to the caller earlier).
  initializationPromise.await()

  // Runs after the wait, so it can overlap with lifecycle commands still executing.
  uploadConfigFile(devcontainer, model)

  DevcontainerPaths.createDefaultDevcontainerDirs(devcontainer)

  // Access failures are only logged, unlike errors from createDefaultDevcontainerDirs, which
  // propagate.
  safeCatching {
    DevcontainerPaths.provideFullAccessToDevcontainerDirs(devcontainer)
  }.onFailure { DevcontainerBuildingFacade.logger.error(it) }

  return devcontainer
}
