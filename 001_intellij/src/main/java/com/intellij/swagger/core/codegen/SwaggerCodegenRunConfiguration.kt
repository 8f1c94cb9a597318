package com.intellij.swagger.core.codegen

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.swagger.core.codegen.ui.SwaggerCodegenFragmentSettingsEditor

/** One parameter passed to the code generator on its command line, as `name=value`. */
data class CliParameter(val name: String, val value: String)

/**
 * Generation of code from a specification: which file, where to, by which generator for which language, on which Java,
 * with which custom templates and parameters. The generator itself is the generator's own program and is not run here.
 */
class SwaggerCodegenRunConfiguration(override val project: Project, private val type: SwaggerCodegenConfigurationType) : RunConfiguration {
  /**
   * Both paths stay empty until the user sets them in the editor.
   */
  var specificationPath: String = ""
  var generateToPath: String = ""
  /**
   * Properties are set in declaration order: the language is chosen from the generator above, so
   * keep the generator first.
   */
  var generatorType: SwCodegenGeneratorType = defaultGeneratorType()
  var language: String = defaultLanguageForIde(generatorType).itemValue
  /**
   * This is the Java the IDE runs on, until the user picks another.
   */
  var jdkPath: String = defaultJavaExecutable().itemValue
  var customTemplatesPath: String = ""
  var generationParameters: List<CliParameter> = emptyList()

  /**
   * Every configuration has this same fixed name.
   */
  override fun getName(): String = "OpenAPI Code Generation"

  override fun getType(): ConfigurationType = type

  fun getConfigurationEditor(): SettingsEditor<SwaggerCodegenRunConfiguration> = SwaggerCodegenFragmentSettingsEditor(this)

  /** The generator's launch is not in the repository: nothing runs. */
  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState? = null
}

/** The kind of code generation configurations (registered as a `configurationType`). */
class SwaggerCodegenConfigurationType : ConfigurationType {
  override val id: String = "SwaggerCodegenRunConfigurationType"

  /**
   * There is one factory, and every configuration it makes belongs to this type.
   */
  override val configurationFactories: Array<ConfigurationFactory> = arrayOf(object : ConfigurationFactory(this) {
    // this@SwaggerCodegenConfigurationType is the type, not the anonymous factory.
    override fun createTemplateConfiguration(project: Project): RunConfiguration = SwaggerCodegenRunConfiguration(project, this@SwaggerCodegenConfigurationType)
  })
}
