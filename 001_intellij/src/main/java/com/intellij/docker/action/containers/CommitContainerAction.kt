/*
 * Commits a Docker container to a new image from an IDE action. The action reads the container's
 * inspect JSON for its platform and, on a Windows host, offers to stop a running windows-platform
 * container first. It then opens a command-line style dialog for a repository name and tag, and
 * applies them to a commit command run on the IO dispatcher. Companion validators check a name and
 * a tag against regexes.
 */
package com.intellij.docker.action.containers

import com.intellij.core.CoreBundle
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.mapJsonTo
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.isRunning
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialog
import com.intellij.docker.utils.awaitOnIO
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.SystemInfo
import com.intellij.ui.UIBundle
import com.intellij.util.text.nullize
import com.intellij.util.ui.UIUtil

class CommitContainerAction : ContainerActionBase() {

    override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
      val project = e.project ?: return

      val json = runtime.inspectJson().awaitOnIO()

      @Suppress("RemoveExplicitTypeArguments")
    val platform: Any? = json.mapJsonTo<HashMap<String, Any?>>()["Platform"] ?: return
      // The dialog opens directly unless all three hold: Windows host, running container and
      // platform "windows".
      if (!SystemInfo.isWindows || !runtime.isRunning || platform != "windows") {
        showCommitDialog(runtime, project)
      }
      else {
        // a running Windows container has to be stopped before it can be committed
        val cancel = CoreBundle.message("button.cancel")
        val stopContainer = DockerBundle.message("CommitContainerAction.windows.running.container.stop.button")
        val errorText = DockerBundle.message("CommitContainerAction.windows.running.container.error")
        val title = UIBundle.message("error.dialog.title")
        val message = MessageDialogBuilder.Message(title, errorText)
        val answer = message.buttons(stopContainer, cancel)
          .defaultButton(stopContainer)
          .icon(UIUtil.getErrorIcon())
          .focusedButton(stopContainer)
          .show(project)
        // Cancel or closing the prompt leaves the container running and commits nothing; only the
        // stop button stops it and continues.
        if (answer == stopContainer) {
          runtime.stopContainerAsync().awaitOnIO()
          showCommitDialog(runtime, project)
        }
      }
    }

    companion object {
      @NlsSafe
      private const val COMMAND: String = "docker commit"

      private suspend fun showCommitDialog(runtime: DockerApplicationRuntime, project: Project) {
        val client = runtime.agent.dockerClient
        val imageNames = runtime.context.runtimesManager.getImages()
          .map { (it.value as DockerImageRuntime).getPresentableName() }
        // A leading slash is stripped, so "/web" becomes "web"; a null name shows "<unknown>".
        val containerName = runtime.containerName?.removePrefix("/") ?: "<unknown>"
        // A null result from showAndGet ends the method without committing.
        val name = FragmentedDialog.Commandline(
          project,
          DockerBundle.message("CommitContainerAction.title"),
          COMMAND,
          ImageName(),
          null,
          null,
          null,
          DockerBundle.message("CommitContainerAction.ok.button"),
          null,
          "org.jetbrains.docker.engine/reference/commandline/commit/",
          commitResult(containerName, imageNames)
        ).showAndGet() ?: return

        execOnIO(
          client.commitCmd(runtime.id).apply {
            // A blank or empty name sets no repository, and the tag is set only when non-null.
            name.name.nullize(true)?.let {
              withRepository(it)
            }
            name.tag?.let {
              withTag(it)
            }
          }
        )
      }

      /**
       * Names are segments of letters, digits, underscore or hyphen joined by single slashes:
       * "team/app" matches, "team//app" does not.
       */
      private val nameRegex: Regex = Regex("[a-zA-Z_\\-0-9]+(/[a-zA-Z_\\-0-9]+)*/?")
      private val tagRegex: Regex = Regex("([a-zA-Z_\\-0-9])+")

      /**
       * Null or blank input yields no error; "app/" fails despite matching the regex, because of
       * the explicit trailing-slash check.
       */
      internal fun validateName(value: String?): ValidationInfo? = value?.nullize(true)?.let {
        if (it.endsWith("/") || !nameRegex.matches(it)) {
          ValidationInfo(DockerBundle.message("CommitContainerAction.validation.validate.name", it))
        }
        else {
          null
        }
      }

      /**
       * "v1-2" passes, while "1.0" fails because dots are outside the allowed characters.
       */
      internal fun validateTag(value: String?): ValidationInfo? = value?.nullize(true)?.let {
        if (!tagRegex.matches(it)) {
          ValidationInfo(DockerBundle.message("CommitContainerAction.validation.validate.tag", it))
        }
        else {
          null
        }
      }
    }

    /**
     * fullName adds ":latest" for a null tag: ImageName("app") gives "app:latest", and
     * ImageName("app", "v2") gives "app:v2".
     */
    internal data class ImageName(var name: String = "", var tag: String? = null) {
      @Suppress("unused")
      val fullName: String
        get() = "$name${tag?.let { ":$it" } ?: ":latest"}"
    }
}
