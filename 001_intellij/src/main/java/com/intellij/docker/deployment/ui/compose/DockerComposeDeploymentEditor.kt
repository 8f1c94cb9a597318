/*
 * Edits a Docker Compose deployment's settings as fragments that are reset from the settings and
 * applied back to them. resetFrom resets every fragment, then parses the compose files on the IO
 * dispatcher and publishes the services it finds, or the failure, into myServicesLoadStateFlow. A
 * collector launched at construction passes each published state to ServicesLoadStateCollector.
 * The `services` property reads the latest state, so the services field and the scale chooser see
 * an empty set until a parse succeeds.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerComposeRemoveImagesOnDown
import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.agent.compose.parser.PureDockerComposeConfigurationParser
import com.intellij.docker.deploymentSource.DockerComposeDeploymentSourceType
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.execution.ui.utils.FragmentsBuilder
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.LabeledComponent
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.components.JBTextField
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The settings editor of a Docker Compose run configuration: the compose files, the services and the options of
 * `docker compose up` and `docker compose down`, as fragments reset from the settings and applied to them. The services of the
 * compose files are read in [scope] whenever the editor is reset; the services and exit-code fields check against them.
 */
class DockerComposeDeploymentEditor(private val project: Project, private val scope: CoroutineScope) {
  /**
   * Starts as InitialState; each resetFrom later replaces it with ServicesLoaded or
   * ServicesLoadingFailed. The flow keeps only the latest value, so when resets overlap, the parse
   * that finishes last decides the state.
   */
  sealed interface ServicesLoadState
  data object InitialState : ServicesLoadState
  data class ServicesLoaded(val services: Set<String>) : ServicesLoadState
  data class ServicesLoadingFailed(val error: Throwable) : ServicesLoadState

  val myDeploymentSourceType: DockerComposeDeploymentSourceType = DockerComposeDeploymentSourceType.getInstance()
  val myServicesLoadStateFlow: MutableStateFlow<ServicesLoadState> = MutableStateFlow(InitialState)
  /**
   * This is empty in the initial and the failed states alike.
   */
  val services: Set<String> get() = (myServicesLoadStateFlow.value as? ServicesLoaded)?.services.orEmpty()

  val myComposeFilesField: LabeledComponent<ComposeFilesTextFieldEx> =
    LabeledComponent.create(ComposeFilesTextFieldEx(), message("DockerComposeDeploymentEditor.compose.files"))
  val myServicesField: LabeledComponent<DockerComposeServicesField> =
    LabeledComponent.create(DockerComposeServicesField(ServicesGetter(this)), message("DockerComposeDeploymentEditor.services.name"))
  val myTimeoutField: LabeledComponentWithSuffix<JBTextField> =
    LabeledComponentWithSuffix(JBTextField(), message("DockerComposeDeploymentEditor.up.timeout.name"), message("DockerComposeDeploymentEditor.up.timeout.suffix"))
  /**
   * The services are filled in by onServicesLoadStateUpdated.
   */
  val myExitCodeComboBoxModel: CollectionComboBoxModel<String> = CollectionComboBoxModel()
  val myExitCodeFromComboBox: LabeledComponentWithSuffix<ComboBox<String>> =
    LabeledComponentWithSuffix(ComboBox(myExitCodeComboBoxModel), message("DockerComposeDeploymentEditor.up.exit.code.from.name"))

  val fragments: FragmentsBuilder<DockerDeploymentConfiguration> = FragmentsBuilder<DockerDeploymentConfiguration>().also { builder ->
    builder.fragment("compose.files", myComposeFilesField) {
      isRemovable = false
      reset = ComposeFilesConfigurer(this@DockerComposeDeploymentEditor)
      // The first file becomes the main source (null when the field is empty) and the rest become
      // secondary sources. For example, with the project at /p, "/p/a.yml; b.yml" stores "a.yml"
      // and ["b.yml"].
      apply = { s, c ->
        val files = c.component.configurationFiles.map(::toSettingsPath)
        s.sourceFilePath = files.firstOrNull()
        s.secondarySourceFiles = files.drop(1)
      }
    }
    UpFragmentsConfigurer(this)(builder)
    builder.tag("down.compatibility", message("DockerComposeDeploymentEditor.enable.compatibility.mode"), CompatibilityModeTag)
    builder.tag("down.remove.orphans", message("DockerComposeDeploymentEditor.down.remove.orphans"), RemoveOrphansOnDownTag)
    builder.tag("down.remove.volumes", message("DockerComposeDeploymentEditor.down.remove.volumes"), RemoveVolumesOnDownTag)
    // The local setter writes only when its variant is the selected one (value true), so the
    // variants that are not selected leave the setting as it is.
    builder.variantableTag<String>("down.remove.images", message("DockerComposeDeploymentEditor.down.remove.images")) {
      visible = RemoveImagesEnabledGetter
      variant("none", message("DockerComposeDeploymentEditor.down.remove.images.none"), null, getter = RemoveImagesNoneGetter, setter = RemoveImagesNoneSetter)
      variant("local", message("DockerComposeDeploymentEditor.down.remove.images.local"), null, getter = RemoveImagesLocalGetter, setter = RemoveImagesLocalSetter)
      variant("all", message("DockerComposeDeploymentEditor.down.remove.images.all"), null, getter = RemoveImagesAllGetter, setter = RemoveImagesAllSetter)
    }
  }

  init {
    // Collection lasts as long as scope; a state flow never completes by itself, so only an
    // exception, which is passed to ServicesLoadErrorLogger by catch, ends it. After that, later
    // states are no longer mapped.
    scope.launch {
      myServicesLoadStateFlow.map { ServicesLoadStateCollector(this@DockerComposeDeploymentEditor)(it) }
        .catch(ServicesLoadErrorLogger()::invoke)
        .collect()
    }
  }

  fun resetFrom(settings: DockerDeploymentConfiguration) {
    fragments.resetEditorFrom(settings)
    // The files come from the settings just reset from, not from the text of the compose-files
    // field.
    val files = computeComposeFiles(settings)
    scope.launch {
      // Parsing runs off the UI thread, and the result is set back in scope's context. Services
      // from several files merge into one set, so a name shared by two files appears once; an
      // exception from any file fails the whole load.
      myServicesLoadStateFlow.value = withContext(Dispatchers.IO) {
        try {
          val parser = PureDockerComposeConfigurationParser()
          ServicesLoaded(files.flatMap { parser.parseBean(it.path).services.keys }.toSet())
        }
        catch (e: Exception) {
          ServicesLoadingFailed(e)
        }
      }
    }
  }

  fun applyTo(settings: DockerDeploymentConfiguration) = fragments.applyEditorTo(settings)

  /** The problems of the settings as the editor shows them. */
  fun validate(settings: DockerDeploymentConfiguration): List<ValidationInfo> = fragments.validate(settings)

  /** The compose files of the settings, the main one first; relative ones are in the project's folder. */
  fun computeComposeFiles(settings: DockerDeploymentConfiguration): List<File> =
    (listOfNotNull(settings.sourceFilePath) + settings.secondarySourceFiles).map { File(it).takeIf(File::isAbsolute) ?: File(project.basePath, it) }

  private fun toSettingsPath(path: String): String {
    val base = project.basePath?.let(::File) ?: return path
    val file = File(path)
    // A path is made relative only when it is absolute and under the project's folder, compared by
    // path components. With base /p, "/p/compose/a.yml" becomes "compose/a.yml", while "/pp/a.yml"
    // and "/q/a.yml" stay as they are; without a base folder, every path is kept.
    return if (file.isAbsolute && file.startsWith(base)) file.relativeTo(base).path else path
  }

  /** An error naming the option [thisLongName] that cannot go with the options [othersLongNames]; null when there are none. */
  fun incompatibleElementsErrorFor(thisLongName: String, othersLongNames: List<String>): ValidationInfo? {
    // No conflicting options means no error.
    if (othersLongNames.isEmpty()) return null
    return ValidationInfo(message("DockerComposeDeploymentEditor.incompatible.options", thisLongName, myJoinToString(othersLongNames)))
  }

  /** Offers the loaded services as the exit-code service, the selection kept. */
  fun onServicesLoadStateUpdated(state: ServicesLoadState) {
    // A failed load leaves the items already offered.
    if (state !is ServicesLoaded) return
    // The selection is captured before the items are replaced and set again afterwards, so
    // reloading the services keeps the user's choice.
    val selected = myExitCodeComboBoxModel.selectedItem
    myExitCodeComboBoxModel.replaceAll(state.services.sorted())
    myExitCodeComboBoxModel.selectedItem = selected
  }

  companion object {
    val LOG: Logger = Logger.getInstance(DockerComposeDeploymentEditor::class.java)
  }
}

/**
 * Quotes each name and separates them with commas: ["--a", "--b"] gives "'--a', '--b'".
 */
internal fun myJoinToString(names: List<String>): String = names.joinToString(", ") { "'$it'" }
