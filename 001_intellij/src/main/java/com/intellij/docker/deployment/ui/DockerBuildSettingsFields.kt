/*
 * Edits the build part of a Docker deployment's settings: the build arguments, the extra `docker
 * build` options, the Dockerfile path and the context folder. The text fields share the reset,
 * apply and clear methods of DockerSettingsField, and each writes null to the settings when it is
 * left empty, so an emptied field leaves no entry behind. DockerFileAndContextFolderUI owns one
 * Dockerfile field and one context-folder field, and passes every edit of the context folder to
 * the listener set with setContextFolderListener.
 */
package com.intellij.docker.deployment.ui

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.agent.cli.model.NormalizedCommandLine
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.DocumentAdapter
import com.intellij.util.execution.ParametersListUtil
import java.io.File
import javax.swing.JTextField
import javax.swing.event.DocumentEvent

/** A field of a Docker run configuration's settings: it shows one of them and writes it back; cleared, it writes none. */
interface DockerSettingsField {
  fun resetEditorFrom(configuration: DockerDeploymentConfiguration)
  fun applyEditorTo(configuration: DockerDeploymentConfiguration)
  /**
   * Clearing only empties the field; the settings change at the next applyEditorTo, which then
   * writes null.
   */
  fun clear()
}

/** The build arguments, as `NAME=value` pairs separated by spaces. */
class DockerBuildArgsField : JTextField(30), DockerSettingsField {
  /**
   * The text is split with command-line quoting rules, so a quoted value may hold spaces; each
   * token splits at its first '=', and a token with no '=' gets an empty value. For example, `A=1
   * "B=x y" C` gives A to "1", B to "x y" and C to "". A repeated name keeps its last value,
   * because associate overwrites earlier keys.
   */
  val pairs: Map<String, String>
    get() = ParametersListUtil.parse(text).filter { it.isNotEmpty() }.associate { it.substringBefore('=') to it.substringAfter('=', "") }

  override fun resetEditorFrom(configuration: DockerDeploymentConfiguration) {
    // A null value is shown as `NAME=`, and the pairs are joined with quoting so that reading them
    // back through pairs gives the same map.
    text = ParametersListUtil.join(configuration.buildArgs.orEmpty().map { "${it.name}=${it.value.orEmpty()}" })
  }

  override fun applyEditorTo(configuration: DockerDeploymentConfiguration) {
    // No pairs store null rather than an empty list.
    configuration.buildArgs = pairs.map { DockerEnvVarImpl(it.key, it.value) }.takeIf { it.isNotEmpty() }
  }

  override fun clear() {
    text = ""
  }
}

/** The options of `docker build` besides the file, tags and build arguments. */
class DockerBuildOptionsField(private val project: Project) : JTextField(30), DockerSettingsField {
  /**
   * The options are parsed again, with the same quoting rules, on each read.
   */
  val parsedOptions: NormalizedCommandLine get() = NormalizedCommandLine(ParametersListUtil.parse(text))

  override fun resetEditorFrom(configuration: DockerDeploymentConfiguration) {
    text = configuration.buildCliOptions.orEmpty()
  }

  override fun applyEditorTo(configuration: DockerDeploymentConfiguration) {
    // Blank text stores null.
    configuration.buildCliOptions = text.takeIf { it.isNotBlank() }
  }

  override fun clear() {
    text = ""
  }
}

/**
 * The Dockerfile (relative to the project unless absolute) and the folder the image is built in, the Dockerfile's unless another
 * is set.
 */
class DockerFileAndContextFolderUI(private val project: Project) {
  /**
   * Does nothing until setContextFolderListener replaces it; it is looked up on each edit, so a
   * later replacement takes effect at once.
   */
  private var contextFolderListener: (File?) -> Unit = {}

  inner class SourcePathField : TextFieldWithBrowseButton() {
    /** The path the settings get; none when empty. */
    val valueToApply: String? get() = text.trim().takeIf { it.isNotEmpty() }

    fun resetEditorFrom(configuration: DockerDeploymentConfiguration) {
      text = configuration.sourceFilePath.orEmpty()
    }

    fun applyEditorTo(configuration: DockerDeploymentConfiguration) {
      configuration.sourceFilePath = valueToApply
    }

    fun validate(project: Project): ValidationInfo? {
      // A relative path is resolved against the folder of the project passed in; for example
      // "docker/Dockerfile" under /home/p is checked as /home/p/docker/Dockerfile.
      val path = valueToApply ?: return ValidationInfo("Choose a Dockerfile", this)
      val file = File(path).takeIf { it.isAbsolute } ?: File(project.basePath, path)
      // A directory at that path fails too, because only a regular file passes isFile.
      return if (file.isFile) null else ValidationInfo("No Dockerfile at $path", this)
    }
  }

  inner class ContextFolderField : TextFieldWithBrowseButton(), DockerSettingsField {
    init {
      textField.document.addDocumentListener(object : DocumentAdapter() {
        // Runs on every document change, including the text set by resetEditorFrom and clear;
        // blank text reaches the listener as null.
        override fun textChanged(e: DocumentEvent) = contextFolderListener(text.trim().takeIf { it.isNotEmpty() }?.let(::File))
      })
    }

    override fun resetEditorFrom(configuration: DockerDeploymentConfiguration) {
      text = configuration.contextFolderPath.orEmpty()
    }

    override fun applyEditorTo(configuration: DockerDeploymentConfiguration) {
      configuration.contextFolderPath = text.trim().takeIf { it.isNotEmpty() }
    }

    override fun clear() {
      text = ""
    }
  }

  val sourcePathCombo: SourcePathField = SourcePathField()
  val contextFolderField: ContextFolderField = ContextFolderField()

  fun setContextFolderListener(listener: (File?) -> Unit) {
    contextFolderListener = listener
  }

  /**
   * The field counts as visible only when the settings already name a non-empty context folder.
   */
  fun isContextFolderVisible(configuration: DockerDeploymentConfiguration): Boolean = !configuration.contextFolderPath.isNullOrEmpty()
}
