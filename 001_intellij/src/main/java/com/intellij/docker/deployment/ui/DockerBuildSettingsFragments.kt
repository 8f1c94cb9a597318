/*
 * Builds the Docker build section of a deployment run configuration editor from five labeled
 * inputs: Dockerfile, context folder, image tag, build args and CLI options. createFragments
 * registers each input as a fragment whose reset and apply lambdas move values between the widget
 * and a DockerDeploymentConfiguration, and whose visible rule decides whether it starts shown. The
 * same widgets also feed preparePreviewLines. That method reads their current visible values
 * through an anonymous DockerAgentDeploymentConfig and renders a "docker build" command for
 * preview, so the preview tracks edits that have not been applied yet.
 */
package com.intellij.docker.deployment.ui

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.cli.model.NormalizedCommandLine
import com.intellij.docker.agent.cli.model.asDockerBuildCommandlineArgs
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.splitTags
import com.intellij.docker.ui.utils.applyValueOrClearIfHidden
import com.intellij.docker.ui.utils.ifVisibleOrNull
import com.intellij.docker.ui.utils.wrapToLabeledComponent
import com.intellij.execution.ui.utils.FragmentsBuilder
import com.intellij.openapi.project.Project
import java.io.File
import java.util.function.Consumer
import javax.swing.JTextField

class DockerBuildSettingsFragments(private val project: Project) {
  private val myBuildArgs = DockerBuildArgsField().wrapToLabeledComponent(DockerBundle.message("DockerBuildSettingsUI.build.args.text"))

  /**
   * The Dockerfile combo and the context-folder field both come from this helper, and its
   * isContextFolderVisible check decides when the context fragment is shown.
   */
  private val myFileAndFolder = DockerFileAndContextFolderUI(project)

  private val mySourcePathCombo = myFileAndFolder.sourcePathCombo.wrapToLabeledComponent(DockerBundle.message("DockerBuildSettingsUI.dockerfile.text"))

  private val myContextFolderField = myFileAndFolder.contextFolderField.wrapToLabeledComponent(DockerBundle.message("DockerBuildSettingsUI.context.folder.text"))

  private val myBuiltImageTag = JTextField().wrapToLabeledComponent(DockerBundle.message("DockerBuildSettingsUI.image.tag.text"))

  private val myBuildCliOptions = DockerBuildOptionsField(project).wrapToLabeledComponent(DockerBundle.message("DockerBuildSettingsUI.build.options.text"))

  /**
   * Adapts the Java Consumer to the helper's lambda listener and passes through the nullable
   * folder unchanged.
   */
  internal fun attachContextFolderListener(listener: Consumer<File?>) {
    myFileAndFolder.setContextFolderListener { listener.accept(it) }
  }

  fun createFragments(builder: FragmentsBuilder<DockerDeploymentConfiguration>) {
    // Not removable, so the Dockerfile selector stays on the form and its project-based validation
    // always runs.
    builder.fragment("docker.build.path", mySourcePathCombo) {
      removable = false
      reset = { model, ui -> ui.component.resetEditorFrom(model) }
      apply = { model, ui -> ui.component.applyEditorTo(model) }
      validation = { _, ui -> ui.component.validate(project) }
    }

    builder.fragment("docker.build.context", myContextFolderField) {
      name = DockerBundle.message("DockerBuildSettingsFragments.context.folder.fragment")
      reset = { model, ui -> ui.component.resetEditorFrom(model) }
      apply = { model, ui -> applyValueOrClearIfHidden(ui, model) }
      visible = { model -> myFileAndFolder.isContextFolderVisible(model) }
      actionHint = DockerBundle.message("DockerBuildSettingsFragments.context.folder.actionHint")
    }

    builder.fragment("docker.build.imageTag", myBuiltImageTag) {
      name = DockerBundle.message("DockerBuildSettingsFragments.image.tag.fragment")
      reset = { model, ui -> ui.component.text = model.imageTag.orEmpty() }
      // A hidden tag is stored as null rather than as leftover text. Together with the visible
      // rule below, an empty or cleared tag makes the fragment start hidden the next time the
      // editor opens.
      apply = { model, ui -> model.imageTag = if (ui.isVisible) ui.component.text else null }
      visible = { model -> !model.imageTag.isNullOrEmpty() }
      actionHint = DockerBundle.message("DockerBuildSettingsFragments.image.tag.actionHint")
    }

    builder.fragment("docker.build.args", myBuildArgs) {
      name = DockerBundle.message("DockerBuildSettingsFragments.build.args.fragment")
      reset = { model, ui -> ui.component.resetEditorFrom(model) }
      apply = { model, ui -> applyValueOrClearIfHidden(ui, model) }
      // Shown only when the model already has build args; for example, an empty map starts hidden.
      visible = { model -> !model.buildArgs.isNullOrEmpty() }
      actionHint = DockerBundle.message("DockerBuildSettingsFragments.build.args.actionHint")
    }

    builder.fragment("docker.build.cliOptions", myBuildCliOptions) {
      name = DockerBundle.message("DockerBuildSettingsFragments.build.options.fragment")
      reset = { model, ui -> ui.component.resetEditorFrom(model) }
      apply = { model, ui -> applyValueOrClearIfHidden(ui, model) }
      visible = { model -> !model.buildCliOptions.isNullOrBlank() }
      actionHint = DockerBundle.message("DockerBuildSettingsFragments.build.options.actionHint")
      // Hands the builder the options field itself instead of its labeled wrapper.
      editorGetter = { ui -> ui.component }
    }
  }

  /**
   * Null when the tag fragment is hidden or its text is blank, so a tag of "   " counts as unset.
   */
  internal val configuredImageTags: String?
    get() = myBuiltImageTag.ifVisibleOrNull { component.text }?.takeIf { it.isNotBlank() }

  fun preparePreviewLines(): List<String> {
    val simpleConfig = object : DockerAgentDeploymentConfig {
      // A hidden Dockerfile selector yields a null file, so the preview omits it.
      override val file: File? get() = mySourcePathCombo.ifVisibleOrNull { component.valueToApply }?.let { File(it) }
      // placeholder shown in the preview while no tag is configured
      override val imageTags: Array<String> get() = (configuredImageTags ?: "<image_tag>").splitTags()
      override val customBuildOptions: Array<String>?
        get() {
          // Null when the options fragment is hidden; otherwise the parsed options are regrouped
          // into one array for the config.
          val options: NormalizedCommandLine? = myBuildCliOptions.ifVisibleOrNull { component.parsedOptions }
          return options?.groupByOptions()?.toTypedArray()
        }
      override val buildArgs: Array<DockerEnvVar>?
        get() {
          // Hidden build args give null, and visible pairs become DockerEnvVarImpl entries in map
          // order.
          val buildArgs: Map<String, String>? = myBuildArgs.ifVisibleOrNull { component.pairs }
          return buildArgs?.map { DockerEnvVarImpl(it.key, it.value) }?.toTypedArray()
        }
    }

    // The config is read here, once, through its getters, so the preview reflects the widgets at
    // this moment; the result is then prefixed with "docker build".
    val args: List<String> = asDockerBuildCommandlineArgs(simpleConfig, ::arrayOf)
    return listOf("docker build", *args.toTypedArray())
  }
}
