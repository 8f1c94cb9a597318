/*
 * When invoked on a Docker image, shows a popup of deploy run configurations that already target
 * the same server and image, followed by one entry that creates a new configuration. The action
 * picks the image's single usable tag and hands it with the server and image id to Case. Case
 * filters the project's deployment configurations through isForTheSameServerAndImage and
 * isForTheSameImage to build the list. Choosing an existing entry runs it with the default
 * executor; choosing the final entry builds a deployment configuration and fires it.
 */
package com.intellij.docker.action.images

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerRunConfigurationCreator
import com.intellij.docker.deploymentSource.DockerImageDeploymentSourceType
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.execution.ProgramRunnerUtil
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.text.StringUtil
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurationManager
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration
import com.intellij.ui.awt.RelativePoint
import java.awt.event.MouseEvent
import java.util.Optional
import javax.swing.Icon

internal class CreateContainerAction : ImageActionBase() {
  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerImageRuntime) {
    val project = e.project ?: return
    val tags = runtime.imageRepoTags
    // A tag is kept only when the image has exactly one. With two tags this is null, so the image
    // id is used for matching and for a new configuration.
    var theOnlyTag: String? = if (tags.size == 1) tags.firstOrNull() else null
    // Docker reports untagged images with this placeholder, which cannot serve as a real tag.
    if ("<none>:<none>" == theOnlyTag) {
      theOnlyTag = null
    }

    val server = runtime.context.server as RemoteServer<DockerCloudConfiguration>
    val popup = Case(project, server, runtime.id, theOnlyTag).createPopup()
    val mouseEvent = e.inputEvent as? MouseEvent
    // A click on a toolbar button anchors the popup at the mouse. Other triggers, such as the
    // keyboard, let the platform choose the position.
    if (mouseEvent?.component is ActionButton) {
      popup.show(RelativePoint(mouseEvent))
    }
    else {
      popup.showInBestPositionFor(e.dataContext)
    }
  }

  internal class Case(private val myProject: Project,
                      private val myServer: RemoteServer<DockerCloudConfiguration>,
                      private val myImageId: String,
                      private val myOptionalImageTag: String?) {
    private val myCloudType = DockerCloudType.getInstance()

    fun createPopup(): ListPopup {
      val configurationManager = DeploymentConfigurationManager.getInstance(myProject)
      // An empty Ref stands for "create new". A null value is how getTextFor and onChosen tell it
      // apart from real settings.
      val CREATE_NEW = Ref.create<RunnerAndConfigurationSettings>()

      val deploymentConfigurations = configurationManager.getDeploymentConfigurations(myCloudType)

      val existing = deploymentConfigurations.filter(this::isForTheSameServerAndImage)
      // Existing matches come first and the create entry is always last.
      val list = existing.map { Ref.create(it) } + listOf(CREATE_NEW)

      val theOnlyStep = object : BaseListPopupStep<Ref<RunnerAndConfigurationSettings>>(DockerBundle.message("CreateContainerAction.popup.title"), list) {
        override fun getTextFor(value: Ref<RunnerAndConfigurationSettings>): String {
          val settings = value.get()
          return settings?.name ?: DockerBundle.message("CreateContainerAction.popup.defaultAction")
        }

        override fun getIconFor(value: Ref<RunnerAndConfigurationSettings>): Icon? {
          return null
        }

        override fun onChosen(selectedValue: Ref<RunnerAndConfigurationSettings>, finalChoice: Boolean): PopupStep<*>? {
          val value = selectedValue.get()
          // doFinalStep ends the popup before the chosen action runs.
          return doFinalStep {
            if (value != null) {
              ProgramRunnerUtil.executeConfiguration(value, DefaultRunExecutor.getRunExecutorInstance())
            }
            else {
              createAndRunImageConfiguration()
            }
          }
        }
      }

      // if we don't have any existing launches, it means we should pre-select the final "Create new configuration" entry.
      if (existing.isEmpty()) {
        theOnlyStep.defaultOptionIndex = list.indexOf(CREATE_NEW)
      }

      val popup = JBPopupFactory.getInstance().createListPopup(theOnlyStep)
      popup.setHandleAutoSelectionBeforeShow(true)
      return popup
    }

    fun createAndRunImageConfiguration() {
      val imageType = DockerImageDeploymentSourceType.getInstance()
      val imageSource = imageType.getSingletonSource()
      val creator = DockerRunConfigurationCreator(myProject)
      // A configuration from the project's template is preferred. The cloud type's default
      // configurator is used only when the template yields null.
      val deploymentConfiguration = Optional.ofNullable(
        creator.createDeploymentConfigurationFromTemplate(imageType)).orElseGet {
          DockerCloudType.getInstance().createDeploymentConfigurator(myProject)
            .createDefaultConfiguration(imageSource)
        } as DockerDeploymentConfiguration?
      val tag = if (myOptionalImageTag != null) myOptionalImageTag else myImageId
      deploymentConfiguration!!.theOnlyImageTag = tag
      creator.setupAndFireDeployment(imageSource, deploymentConfiguration, myServer)
    }

    private fun isForTheSameServerAndImage(settings: RunnerAndConfigurationSettings): Boolean {
      // Every configuration returned for this cloud type is assumed to be a deploy-to-server run
      // configuration. The server is compared by name.
      val configuration = settings.getConfiguration() as DeployToServerRunConfiguration<*, *>
      if (StringUtil.equals(myServer.getName(), configuration.serverName)) {
        // Only image-based deployment sources are considered. Configurations built from other
        // source types never match.
        if (configuration.getDeploymentSource() != null && configuration.getDeploymentSource().getType() is DockerImageDeploymentSourceType) {
          val deploymentConfiguration = configuration.getDeploymentConfiguration() as DockerDeploymentConfiguration
          if (isForTheSameImage(deploymentConfiguration)) return true
        }
      }
      return false
    }

    private fun isForTheSameImage(configuration: DockerDeploymentConfiguration): Boolean {
      // Only configurations naming exactly one image can match. For zero or several, this is null
      // and the comparison fails.
      val thatIdOrTag = getTheOnlyItem(configuration.getSeparateImageTags())
      return myImageId == thatIdOrTag || (myOptionalImageTag != null && myOptionalImageTag == thatIdOrTag)
    }

    companion object {
      private fun getTheOnlyItem(items: Array<String>): String? {
        return if (items.size == 1) items[0] else null
      }
    }
  }
}
