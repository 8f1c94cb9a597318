package com.intellij.docker.runtimes

import com.intellij.docker.DisposeOnRemoveMap
import com.intellij.docker.DockerIcons

import com.intellij.docker.DockerStatus
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.compose.ComposeNavigatableHelper
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import java.nio.file.Path

/**
 * A Docker Compose project of the engine: the services whose containers carry its project label.
 */
class ComposeApplicationRuntime(context: DockerRuntimeContext, val composeProjectName: String, project: Project)
  : DockerRuntimeBase(context, project), DockerParentRuntime {

  /**
   * Keyed by service name; findService looks services up by it.
   */
  internal val myServices = DisposeOnRemoveMap<String, ComposeServiceRuntime>()

  /**
   * Sorted by name, so the shown children and the files collected from them come in a steady
   * order.
   */
  val serviceRuntimes: List<ComposeServiceRuntime> get() = myServices.values.sortedBy { it.serviceName }
  override val children: List<DockerRuntime> get() = serviceRuntimes
  override val presentableName: String get() = composeProjectName
  override val detailsProvider: DockerRuntimeDetailsProvider
    get() = DockerRuntimeDetailsProvider { listOf(com.intellij.docker.view.details.compose.DockerComposeProjectDashboardTab(it, this)) }

  /** The compose files the services were started from. */
  val composeFiles: List<Path> get() = serviceRuntimes.flatMap { it.composeFiles }.distinct()
  /**
   * Valid only while it is not disposed and has at least one service.
   */
  val isValidRuntime: Boolean get() = !isDisposed && myServices.isNotEmpty()
  val isAnyServiceRunning: Boolean get() = serviceRuntimes.any { it.isAnyContainerRunning() }
  /**
   * True when there are no services, as are the other all-checks.
   */
  val isAllServicesRunning: Boolean get() = serviceRuntimes.all { it.isAnyContainerRunning() }
  val isAllServicesWithoutContainers: Boolean get() = serviceRuntimes.all { it.containers.isEmpty() }

  /**
   * Computed from the services on every call, unlike a service's status, which is kept.
   */
  override fun doGetStatus(): DockerStatus {
    val services = serviceRuntimes
    val icon = if (isAnyServiceRunning) DockerIcons.ContainersList_2 else DockerIcons.ContainersList_2_grey
    // Example: 2 of 3 services with a running container give the arguments 2 and 3.
    return DockerStatus.create(icon) { DockerBundle.message("Docker.running.state", services.count { it.isAnyContainerRunning() }, services.size) }
  }

  fun findService(serviceName: String): ComposeServiceRuntime? = myServices[serviceName]

  /** The project's main compose file (the first its services were started from), to navigate to. */
  fun findMainFile(): VirtualFile? = ComposeApplicationMainFileLookup(this)()

  override fun dispose() {
    // The services are cleared before the base disposal runs.
    myServices.clear()
    super.dispose()
  }
}

/**
 * A service of a Compose project: the containers of the engine that carry its service label.
 */
open class ComposeServiceRuntime(context: DockerRuntimeContext, val parent: ComposeApplicationRuntime, val serviceName: String, project: Project)
  : DockerRuntimeBase(context, project), DockerParentRuntime {

  /**
   * Recomputed on each call from all of the engine's containers; a container without compose data
   * never matches.
   */
  val containers: List<DockerApplicationRuntime>
    get() = context.runtimesManager.containers.values.filter {
      it.composeData?.project == parent.composeProjectName && it.composeData?.service == serviceName
    }

  override val children: List<DockerRuntime> get() = containers
  override val presentableName: String get() = serviceName
  override fun toString(): String = "${parent.composeProjectName}/$serviceName"
  override val detailsProvider: DockerRuntimeDetailsProvider get() = DockerRuntimeDetailsProvider.NO_DETAILS
  /**
   * Files are kept in the order they first appear, each once.
   */
  open val composeFiles: List<Path> get() = containers.flatMap { it.composeData?.files.orEmpty() }.distinct()

  /**
   * Computed once here and again only by updateParentAndSelfStatus; volatile so other threads see
   * the new status.
   */
  @Volatile
  private var myStatus: DockerStatus = computeStatus()

  fun isAnyContainerRunning(): Boolean = containers.any { it.isRunning }

  /** The service's declaration in its compose files, read anew: null once they declare it no more. */
  fun findDeclaration(): PsiElement? = ComposeServiceFinder(ComposeNavigatableHelper.getInstance(), project, this)()

  override fun doGetStatus(): DockerStatus = myStatus

  private fun computeStatus(): DockerStatus {
    val all = containers
    val running = all.count { it.isRunning }
    val icon = when {
      // More than one container gets the scaled icons; zero or one gets the single ones, grey when
      // none runs.
      all.size > 1 -> if (running > 0) DockerIcons.DockerComposeScaledService else DockerIcons.DockerComposeScaledServiceStopped
      else -> if (running > 0) DockerIcons.DockerComposeService else DockerIcons.DockerComposeServiceStopped
    }
    return DockerStatus.create(icon) { DockerBundle.message("Docker.running.state", running, all.size) }
  }

  companion object {
    /** The declaration of [serviceName] in the first of [files] that declares it. */
    fun findComposeService(helper: ComposeNavigatableHelper, project: Project, serviceName: String, files: Collection<Path>): PsiElement? {
      val psiManager = PsiManager.getInstance(project)
      // Files that are missing or do not declare the service are skipped; the first match wins.
      return files.firstNotNullOfOrNull { path ->
        LocalFileSystem.getInstance().findFileByNioFile(path)?.let(psiManager::findFile)?.let { helper.findServiceDeclaration(it, serviceName) }
      }
    }
  }

  /**
   * Recomputes this service's status from its containers; the project's follows from its services.
   */
  fun updateParentAndSelfStatus() {
    myStatus = computeStatus()
    // The presentation is refreshed only after the new status is stored, so it shows that status.
    context.runtimesManager.refreshServerRuntimePresentation({ "status of compose service $this" })
  }
}

/**
 * A service that a compose file declares, whether or not the engine has containers of it yet: its compose file is that one.
 */
class ComposeServiceNonPhysicalRuntime(context: DockerRuntimeContext, serviceName: String, val composeFile: Path,
                                       projectSupplier: () -> ComposeApplicationRuntime, project: Project)
  : ComposeServiceRuntime(context, projectSupplier(), serviceName, project) {
  /**
   * The declaring file is used even while there are no containers to give files.
   */
  override val composeFiles: List<Path> get() = listOf(composeFile)
}
