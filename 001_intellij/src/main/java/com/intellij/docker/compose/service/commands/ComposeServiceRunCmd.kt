/*
 * Builds the command line of a one-off compose service run. Each with* setter stores an option and
 * returns the same instance for chaining. buildCommandLine then reads every option in a fixed
 * order, so it must be called after the setters.
 */
package com.intellij.docker.compose.service.commands

import com.intellij.docker.remote.run.runtime.RemoteDockerRuntime
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager

/**
 * `docker compose [-f file]... [-p project] run [--rm] [-e NAME=value]... service [command...]`, on the connection of
 * [dockerRuntime].
 */
class ComposeServiceRunCmd(private val dockerRuntime: RemoteDockerRuntime) {
  /**
   * Each entry becomes "-e NAME=value", in the map's iteration order.
   */
  private var envs: Map<String, String> = emptyMap()
  private var configurationFiles: List<String> = emptyList()
  private var serviceName: String? = null
  /**
   * When null, no -p is passed.
   */
  private var projectName: String? = null
  private var command: List<String> = emptyList()
  private var saveAllDocuments = true
  private var remove = false

  fun withEnvs(envs: Map<String, String>) = apply { this.envs = envs }
  fun withConfigurationPath(files: List<String>) = apply { configurationFiles = files }
  fun withServiceName(name: String?) = apply { serviceName = name }
  fun withProjectName(name: String?) = apply { projectName = name }
  fun withCommand(vararg command: String) = apply { this.command = command.toList() }
  /** Whether the open documents are saved first, so that the compose files are read as the editor shows them. */
  fun withSaveAllDocuments(save: Boolean) = apply { saveAllDocuments = save }
  fun withRemove(remove: Boolean) = apply { this.remove = remove }

  /**
   * Global options go before "run", and run options before the service, so anything after the
   * service reaches the container. With files [a.yml], project p, remove set, envs {A=1}, service
   * web and command sh, the parameters are: compose -f a.yml -p p run --rm -e A=1 web sh.
   */
  fun buildCommandLine(): GeneralCommandLine {
    // invokeAndWait blocks until every document is saved on the UI thread.
    if (saveAllDocuments) ApplicationManager.getApplication().invokeAndWait { FileDocumentManager.getInstance().saveAllDocuments() }
    // An unset service throws IllegalStateException, and only after the documents are saved.
    val service = checkNotNull(serviceName) { "No service to run" }
    return GeneralCommandLine().addParameters(buildList {
      add("compose")
      configurationFiles.forEach { addAll(listOf("-f", it)) }
      projectName?.let { addAll(listOf("-p", it)) }
      add("run")
      if (remove) add("--rm")
      envs.forEach { (name, value) -> addAll(listOf("-e", "$name=$value")) }
      add(service)
      addAll(command)
    })
  }
}
