/*
 * Provides the Docker tools settings page, where the docker executable path is checked by running
 * the executable itself. getExecVersion runs the executable with a version command under a
 * 3-second limit and turns the exit code and output into a success or failure result.
 * installExecValidator sends every text edit into a shared flow. A coroutine debounces that flow,
 * runs the version check, and on the EDT either shows the output as the field's hint or sets an
 * error on the field's ComponentValidator. DockerToolsConfigurable creates the validator, the file
 * chooser and the setting binding under one Disposable, which is replaced each time the UI is
 * disposed.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.DockerSettings
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.components.JBTextFieldWithHint
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.options.BoundConfigurable
import com.intellij.openapi.observable.util.addDocumentListener
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.SystemInfo
import com.intellij.platform.util.coroutines.childScope
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.toMutableProperty
import javax.swing.event.DocumentEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.jetbrains.annotations.Nls

internal val DOCKER_DEFAULT_EXECUTABLE = if (SystemInfo.isWindows) "docker.exe" else "docker"

internal val DOCKER_COMPOSE_DEFAULT_EXECUTABLE = if (SystemInfo.isWindows) "docker-compose.exe" else "docker-compose"

/**
 * True for any path whose name ends with the compose default name, such as
 * "/usr/local/bin/docker-compose", and also "my-docker-compose".
 */
internal fun String.isDockerComposeV1(): Boolean = this.endsWith(DOCKER_COMPOSE_DEFAULT_EXECUTABLE)

internal suspend fun getExecVersion(execPath: String, isCompose: Boolean): Result<String> {
  val getVersionFunc: (String) -> String = { output -> output.trim() }
  return try {
    val cli = CliExecutor(execPath)
    val command: List<String> = mutableListOf<String>().apply {
      // Example: "/usr/bin/docker" with isCompose runs "compose version".
      // "/usr/bin/docker-compose" does not end with "docker", so it runs "--version".
      if (isCompose && execPath.endsWith(DOCKER_DEFAULT_EXECUTABLE)) {
        add("compose")
        add("version")
      }
      else {
        add("--version")
      }
    }
    // If the process takes longer than 3000 ms, withTimeout throws TimeoutCancellationException,
    // which the first catch below turns into a Failure.
    val processResult = withTimeout(3000L) { // Get exec version in 3 sec.
      val process = cli.execAsyncWithResult(command)
      process.await()
    }
    // A non-zero exit code gives a Failure whose message is the stderr lines joined with spaces.
    // Exit code 0 gives the stdout lines joined and trimmed.
    if (processResult.exitCode != 0) {
      Result.Failure(processResult.stdErr.joinToString(" "))
    }
    else {
      Result.Success(getVersionFunc(processResult.stdOut.joinToString(" ")))
    }
  }
  catch (e: TimeoutCancellationException) {
    Result.Failure(e.message ?: DockerBundle.message("ExternalTool.timeout.exceeded"))
  }
  catch (e: ApiTaskException) {
    Result.Failure(e.message ?: DockerBundle.message("DockerToolsConfigurable.message.can't.find.executable"))
  }
}

/**
 * Returns true when there is no validation info or when it is an error. It returns false only for
 * a warning, so a warning set elsewhere suppresses the check.
 */
internal fun needsExecCheck(currentValidationInfo: ValidationInfo?): Boolean = currentValidationInfo?.warning != true

@OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
internal fun Cell<TextFieldWithBrowseButton>.installExecValidator(disposable: Disposable, isCompose: Boolean) {
  val textField1 = component.textField
  val textField = textField1 as JBTextFieldWithHint
  // With replay 1 and DROP_OLDEST, tryEmit never fails and only the newest text is kept.
  val eventsFlow = MutableSharedFlow<String>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
  // Disposing the page's disposable cancels this scope, which stops the collector and any version
  // check still running.
  val scope = DockerMainCoroutineScopeHolder.instance.scope.childScope()
  Disposer.register(disposable) {
    scope.cancel()
  }
  // Captures the current modality so the EDT updates below can run while the settings dialog is
  // open.
  val state = ModalityState.current()

  scope.launch(state.asContextElement()) {
    // Only text that stays unchanged for 1.5 s is checked. collectLatest cancels a check still
    // running when newer text arrives.
    eventsFlow
      .debounce(1500)
      .collectLatest { currentDockerExecutable ->
        val validator = ComponentValidator.getInstance(component).orElseGet { null }
        val currentValidationInfo = validator?.validationInfo

        if (needsExecCheck(currentValidationInfo)) {
          // --- block to check executable ------------------------------------------------------------------------------------------------
          when (val result = getExecVersion(currentDockerExecutable, isCompose)) {
            is Result.Success -> {
              withContext(Dispatchers.EDT) {
                // Drops a stale result if the user has edited the field since this check started.
                if (currentDockerExecutable == textField.text) {
                  textField.hint = result.value
                  ComponentValidator.getInstance(component).ifPresent {
                    // Clears only an earlier error and leaves a warning in place.
                    if (currentValidationInfo != null && !currentValidationInfo.warning) {
                      it.updateInfo(null)
                    }
                  }
                }
              }
            }
            is Result.Failure -> {
              withContext(Dispatchers.EDT) {
                if (currentDockerExecutable == textField.text) {
                  textField.hint = null
                  ComponentValidator.getInstance(component).ifPresent {
                    it.updateInfo(ValidationInfo(result.errorMessage, component))
                  }
                }
              }
            }
          } // end when
          // ------------------------------------------------------------------------------------------------------------------------------
        }
        else {
          // Ignore executable changes and remove hint
          textField.hint = null
        }
      }
  }

  textField.document.addDocumentListener(
    disposable,
    object : DocumentAdapter() {
      override fun textChanged(e: DocumentEvent) {
        // In a headless environment no events are emitted, so no executable is ever run.
        if (ApplicationManager.getApplication().isHeadlessEnvironment) return
        eventsFlow.tryEmit(textField.text)
      }
    }
  )
}

internal fun Cell<TextFieldWithBrowseButton>.withFileDescriptor(@Nls title: String,
                                                                vararg filePrefixes: String): Cell<TextFieldWithBrowseButton> {
  // Throws IllegalStateException when no prefixes are given.
  check(filePrefixes.isNotEmpty())
  val descriptor = FileChooserDescriptor(
    true, // chooseFiles
    false, // chooseFolders
    false, // chooseJars
    false, // chooseJarsAsFiles
    false, // chooseJarContents
    false  // allowMultiSelection
  ).withFileFilter { file -> filePrefixes.any { file.name.startsWith(it) } }
  component.addBrowseFolderListener(title, null, null, descriptor)
  return this
}

/**
 * The settings page of the Docker tools: the path of the docker executable, checked by running it (its version is
 * shown in the field, or why it can't run).
 */
class DockerToolsConfigurable : BoundConfigurable(DockerBundle.message("DockerToolsConfigurable.display.name")) {
  /**
   * Parent of the validator and of the check scope for the current panel.
   */
  private var disposable: Disposable = Disposer.newDisposable()

  override fun createPanel(): DialogPanel = panel {
    row(DockerBundle.message("DockerToolsConfigurable.docker.executable")) {
      val field = TextFieldWithBrowseButton(JBTextFieldWithHint())
      // Must be installed before installExecValidator, which looks the validator up with
      // ComponentValidator.getInstance.
      ComponentValidator(disposable).installOn(field)
      val cell = cell(field).withFileDescriptor(DockerBundle.message("DockerToolsConfigurable.choose.docker.executable"), DOCKER_DEFAULT_EXECUTABLE)
      cell.installExecValidator(disposable, false)
      // The field's text is read from and written to DockerSettings.dockerPath on reset and apply.
      cell.bind({ it.text }, { it, path -> it.text = path }, DockerSettings.getInstance()::dockerPath.toMutableProperty())
    }
  }

  override fun disposeUIResources() {
    super.disposeUIResources()
    Disposer.dispose(disposable)
    // A fresh disposable means a panel created later is not registered under one that is already
    // disposed.
    disposable = Disposer.newDisposable()
  }
}
