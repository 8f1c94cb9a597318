/*
 * Wraps a Docker runtime that is only produced later by a suspend computation, which runs as a
 * lazy async job in the runtimes manager's scope until start() or await() triggers it. While the
 * job is pending or has failed, the status and header show this wrapper's own spinner or error
 * state, with Redeploy and StopDeploy buttons. Once the job succeeds, both delegate to the
 * computed runtime. Each completion re-renders every open tab's header on the EDT. Output flows
 * through one terminal pipe that every build-log tab attaches to, and the deployment task and
 * deployer ride along as user data.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerStatus
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerRuntime.Companion.deferredRuntime
import com.intellij.docker.runtimes.deploy.DockerDeployer
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.button
import com.intellij.docker.utils.makeTerminalPipeWithTty
import com.intellij.docker.view.details.DockerBuildLogTab
import com.intellij.icons.AllIcons
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.SimpleTextAttributes
import java.util.function.Supplier
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancel
import org.jetbrains.annotations.ApiStatus

/**
 * [DockerDeferredRuntime] give us the ability to do lazy computing of the underlying [DockerRuntime].
 */
@ApiStatus.Experimental
class DockerDeferredRuntime<T : DockerRuntime>(
  context: DockerRuntimeContext,
  project: Project,
  override val presentableName: String,
  private val title: Supplier<String> = DEFAULT_TITLE,
  private val computing: suspend DockerDeferredRuntime<T>.() -> T,
) : DockerRuntimeBase(context, project) {

  /**
   * False before start() has been called on the lazy job, and false again once it has completed,
   * failed or been cancelled.
   */
  val isActive: Boolean get() = job.isActive
  fun isFailed(): Boolean {
    // Cancellation counts too, because a cancelled job completes with a CancellationException, so
    // stop() leads to the Redeploy button.
    return exceptionOrNull != null
  }

  // The computed runtime is linked back to this one, and this one is disposed together with it.
  private val job = context.runtimesManager.async(start = CoroutineStart.LAZY) {
    computing(this@DockerDeferredRuntime).also {
      it.deferredRuntime = this@DockerDeferredRuntime
      Disposer.register(it, this@DockerDeferredRuntime)
    }
  }.also {
    // The handler fires on success, failure and cancellation alike, and it may run on any thread,
    // so tab headers are recomputed on the EDT.
    it.invokeOnCompletion {
      runInEdt {
        tabManager.tabs.forEach { tab -> tab.recomputeHeader() }
      }
    }
  }

  /**
   * A single pipe is shared by all build-log tabs and is cancelled when this runtime is disposed.
   */
  val pipe = makeTerminalPipeWithTty()

  override val detailsProvider = DockerRuntimeDetailsProvider {
    // Each request for details builds a fresh tab, and every one of them reads the same pipe.
    val tab = DockerBuildLogTab(it, this, title)
    tab.attachPipe(pipe)
    listOf(tab)
  }

  /**
   * Null while the job is unstarted or running, and also when it succeeded.
   */
  val exceptionOrNull: Throwable? get() = if (job.isCompleted) job.getCompletionExceptionOrNull() else null

  override fun getHeaderComponent(scaffold: Scaffold): Scaffold.SimpleSegment {
    // getCompleted() rethrows a failure, so the header delegates only after a successful
    // completion.
    return if (job.isCompleted && exceptionOrNull == null) job.getCompleted().getHeaderComponent(scaffold)
    else {
      scaffold.segment {
        textFragment { setIcon(doGetStatus().icon); append(presentableName, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES) }
        button(id = "Docker.RemoteServers.Redeploy") { isFailed() }
        button(id = "Docker.RemoteServers.StopDeploy") { isActive }
      }
    }
  }

  suspend fun await(): T = job.await()

  internal fun delete() {
    context.runtimesManager.removeDeferredRuntime(this)
  }

  override fun doGetStatus(): DockerStatus {
    // A failure shows a warning icon with the exception message, falling back to toString() when
    // there is none, while an unstarted or running job shows an animated icon with empty text.
    return if (job.isCompleted) {
      val exception: Throwable? = exceptionOrNull
      if (exception != null) DockerStatus.create(
        AllIcons.RunConfigurations.TestIgnored) { exception.message ?: exception.toString() } else job.getCompleted().status
    }
    else DockerStatus.create(AnimatedIcon.Default.INSTANCE) { "" }
  }

  /**
   * Throws IllegalStateException while running. It builds and starts a new wrapper with the same
   * computation and leaves this instance in place.
   */
  fun restart() {
    check(!job.isActive)

    DockerDeferredRuntime(context, project, presentableName, title, computing).start()
  }

  fun stop() {
    // Calling this before start() or after completion throws IllegalStateException.
    check(job.isActive)
    job.cancel()
  }

  override fun dispose() {
    pipe.cancel()
    job.cancel()

    super.dispose()
  }

  /**
   * Returns this so that construction and start can be chained, as restart() does.
   */
  fun start(): DockerDeferredRuntime<T> {
    job.start()
    return this
  }

  companion object {
    val DEFAULT_TITLE: Supplier<String> = DockerBundle.messagePointer("DockerBuildLogTab.title")

    private val DEPLOYMENT_TASK_KEY = Key.create<DeploymentTask<DockerDeploymentConfiguration>>("docker.deployment.task")

    internal val <T : DockerRuntimeBase> DockerDeferredRuntime<in T>.deploymentTask: DeploymentTask<DockerDeploymentConfiguration>?
      get() = getUserData(DEPLOYMENT_TASK_KEY)

    internal fun <T : DockerRuntimeBase> DockerDeferredRuntime<T>.setDeploymentTask(task: DeploymentTask<DockerDeploymentConfiguration>) {
      putUserData(DEPLOYMENT_TASK_KEY, task)
    }

    private val DEPLOYER_KEY = Key.create<DockerDeployer<*>>("docker.deferred.runtime.deployer")

    /**
     * The key is typed with a star projection, so the getter casts back to this runtime's type,
     * and it yields null when setDeployer was never called.
     */
    internal val <T : DockerRuntimeBase> DockerDeferredRuntime<T>.deployer: DockerDeployer<T>?
      get() = getUserData(DEPLOYER_KEY) as DockerDeployer<T>?

    internal fun <T : DockerRuntimeBase> DockerDeferredRuntime<T>.setDeployer(deployer: DockerDeployer<T>) {
      putUserData(DEPLOYER_KEY, deployer)
    }

  }

}
