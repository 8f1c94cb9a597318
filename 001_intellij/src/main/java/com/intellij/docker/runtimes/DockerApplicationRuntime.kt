/*
 * Represents one Docker container on the dashboard. It holds the latest agent container snapshot,
 * the compose data read from it and the displayed status, each in a volatile field that
 * setAgentApplication and setStatus replace without locking. The header is built from these
 * fields, and its buttons check the status each time their enablement is evaluated. Lifecycle
 * actions are forwarded to the agent container; start, restart, stop and delete are wrapped in
 * runStatusTransition with a transitional status. Each status change also asks the owning compose
 * service, if there is one, to refresh its own status and its parent's.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerContainerStatus
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerStatus
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.util.DockerComposeData
import com.intellij.docker.agent.util.DockerUtil
import com.intellij.docker.agent.util.getComposeData
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.additionalAction
import com.intellij.docker.ui.scaffold.button
import com.intellij.docker.ui.utils.select
import com.intellij.docker.utils.DockerUtils
import com.intellij.docker.view.details.container.DockerContainerDetailsProvider
import com.intellij.docker.view.details.shortenDockerId
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.execution.ParametersListUtil
import java.util.Arrays
import java.util.concurrent.CompletableFuture

class DockerApplicationRuntime(context: DockerRuntimeContext, container: DockerAgentContainer, project: Project)
  : DockerContainerRuntime(context, project) {

  /**
   * Replaced as a whole by setAgentApplication; volatile so that readers on other threads see the
   * newest snapshot.
   */
  @Volatile
  private var myAgentApplication: DockerAgentContainer = container

  /**
   * Null when the container carries no compose data; setAgentApplication recomputes it together
   * with myAgentApplication.
   */
  @Volatile
  private var myComposeData: DockerComposeData? = container.getComposeData()

  /**
   * Starts from the status derived from the initial snapshot; setStatus overwrites it, and
   * doGetStatus reads it.
   */
  @Volatile
  private var myStatus: DockerStatus = createStatusFromAgentContainer(container)

  override fun getAgentApplication(): DockerAgentContainer = myAgentApplication

  override val detailsProvider: DockerRuntimeDetailsProvider
    get() = DockerContainerDetailsProvider(this)

  val server: RemoteServer<DockerCloudConfiguration> get() = context.server
  val agent: DockerAgent get() = context.agent
  val agentContainer: DockerAgentContainer get() = agentApplication
  val containerName: String? get() = agentApplication.containerName
  val composeData: DockerComposeData? get() = myComposeData
  /**
   * Read from the current snapshot on every access; only toString uses it.
   */
  private val myContainerNames: Array<String> get() = agentApplication.containerNames

  override fun doGetStatus(): DockerStatus = myStatus

  /**
   * Compose data is recomputed before setStatus runs, so the compose service lookup uses the new
   * snapshot's project and service. With withNewStatus false, the status set earlier is kept
   * rather than rederived from the snapshot.
   */
  internal fun setAgentApplication(newAgentContainer: DockerAgentContainer, withNewStatus: Boolean) {
    myAgentApplication = newAgentContainer
    myComposeData = newAgentContainer.getComposeData()
    if (withNewStatus) {
      setStatus(createStatusFromAgentContainer(newAgentContainer))
    }
  }

  /**
   * After storing the status, the compose service matching this container's project and service
   * names refreshes its own status and its parent's. Nothing happens when there is no compose data
   * or no such service is found.
   */
  internal fun setStatus(status: DockerStatus) {
    //  no need lock. data is volatile
    myStatus = status
    composeData?.let { composeData ->
      context.runtimesManager.
        findComposeService(projectName  = composeData.project,
                           serviceName = composeData.service)?.updateParentAndSelfStatus()
    }
  }

  override fun getHeaderComponent(scaffold: Scaffold): Scaffold.SimpleSegment {
    val containerRuntime = this
    return scaffold.segment {
      textFragment { icon = status.icon
        // A Docker name such as "/web" is shown as "web"; "<unknown>" appears when the snapshot
        // has no name.
        append(containerName?.removePrefix("/") ?: "<unknown>", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        append(" " + shortenDockerId(id), SimpleTextAttributes.GRAYED_ATTRIBUTES)
        toolTipText = id
      }

      // The image fragment appears only when an image runtime is found for this container;
      // clicking its name selects that runtime.
      DockerUtils.getImage(containerRuntime)?.also { imageRuntime ->
        textFragment {
          icon = DockerIcons.SingleImage
          append(imageRuntime.presentableName, SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) { select(imageRuntime) }
          toolTipText = imageId
        }
      }
      containerRuntime.composeData?.also { composeData ->
        val composeProjectRuntime = context.runtimesManager.findComposeProject(composeData.project)
        composeProjectRuntime?.also { composeProjectRuntime ->
          textFragment {
            icon = composeProjectRuntime.status.icon
            append(composeProjectRuntime.presentableName, SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) {
              select(composeProjectRuntime)
            }
          }
        }
      }

      // The enablement checks are lambdas or function references, so they read the status when
      // evaluated, not when the header is built. Connecting requires a non-transitional status and
      // a container that Devcontainer recognizes.
      button(id = "Dev.Container.Connect",
             isEnabled = { containerRuntime.status !is DockerTransitionStatus && Devcontainer.asDevcontainer(containerRuntime.agentContainer) != null })
      button(id = "Docker.RemoteServers.StartContainer",
             text = DockerBundle.message("DockerContainerDashboardTab.button.start"),
             isEnabled = { !containerRuntime.isRunning() && containerRuntime.status !is DockerTransitionStatus })
      button(id = "Docker.RemoteServers.RestartContainer",
             text = DockerBundle.message("DockerContainerDashboardTab.button.restart"),
             isEnabled = containerRuntime::isRunning)
      button(id = "Docker.RemoteServers.StopContainer",
             text = DockerBundle.message("DockerContainerDashboardTab.button.stop"),
             isEnabled = containerRuntime::isRunning)
      button(id = "Docker.RemoteServers.CreateTerminal",
             text = DockerBundle.message("DockerContainerDashboardTab.button.terminal"),
             isEnabled = containerRuntime::isRunning)
      additionalAction("Docker.RemoteServers.ShowContainerFiles");
      additionalAction("Docker.RemoteServers.InspectContainerOrImage");
      additionalAction("Docker.RemoteServers.CopyContainerImageId");
      additionalAction("Docker.RemoteServers.CopyContainerId");
    }
  }

  /**
   * Only the Up status counts as running; Paused and Stopped are separate states with their own
   * properties.
   */
  fun isRunning(): Boolean = status is DockerContainerStatus.Up

  val isPaused: Boolean
    get() = status is DockerContainerStatus.Paused

  val isStopped: Boolean
    get() = status is DockerContainerStatus.Stopped

  /**
   * The port must be published on the same number on the host: 8080 mapped to 8080 gives true,
   * while 8080 published on 18080 gives false.
   */
  fun hasExposedPort(port: Int): Boolean {
    val containerPorts = agentContainer.container.ports
    return containerPorts.any { it.privatePort == port && it.publicPort == port }
  }

  // === Actions ===
  override fun startContainer(): CompletableFuture<Unit> = runStatusTransition(DockerTransitionStatus.STARTING, agentApplication.startContainer())
  override fun restartContainer(): CompletableFuture<Unit> = runStatusTransition(DockerTransitionStatus.STARTING, agentApplication.restartContainer())
  override fun pauseContainer(): CompletableFuture<Unit> = agentApplication.pauseContainer()
  override fun unpauseContainer(): CompletableFuture<Unit> = agentApplication.unpauseContainer()
  override fun stopContainerAsync(): CompletableFuture<Unit> = runStatusTransition(DockerTransitionStatus.STOPPING, agentApplication.stopContainer())
  override fun deleteContainer(): CompletableFuture<Unit> = runStatusTransition(DockerTransitionStatus.DELETING, agentApplication.deleteContainer())
  override fun showLog(showTimestamps: Boolean, tail: Int) = agentApplication.showLog(showTimestamps, tail)
  override fun processesJson(): CompletableFuture<String?> = agentApplication.computeProcessesJson()
  override fun attach() = agentApplication.attach()
  /**
   * The command string is split with shell-like quoting, so sh -c "echo hi" becomes the three
   * arguments sh, -c and echo hi.
   */
  override fun exec(command: String, asRoot: Boolean) = agentApplication.exec(ParametersListUtil.parseToArray(command), asRoot = asRoot)
  override fun captureExecOutput(command: Array<out String>, includeErr: Boolean): CompletableFuture<ByteArray> = agentApplication.captureExecOutput(command, includeErr)
  override fun updateContainer(modifyConfig: CreateContainerCmd.() -> Unit): CompletableFuture<Unit> = agentApplication.updateContainer(modifyConfig)

  override fun toString(): String {
    // The id is shortened, and all container names are listed, for compact debugging output.
    return "@${Integer.toHexString(hashCode())} id: ${DockerUtil.shortedId(id)}, [CNT]: ${Arrays.toString(myContainerNames)}"
  }
}

/** Whether the container runs, read as a property (callers ask it in both forms). */
val DockerApplicationRuntime.isRunning: Boolean get() = isRunning()
