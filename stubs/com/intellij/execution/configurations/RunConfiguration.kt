// Stand-in for the platform's run configurations: a run profile of a project, of a configuration type.
package com.intellij.execution.configurations

import com.intellij.openapi.project.Project

interface RunConfiguration : RunProfile {
  val project: Project

  /**
   * Null unless overridden here; the platform's gives its factory's type.
   */
  fun getType(): ConfigurationType? = null
}

/** A kind of run configurations (extension point `com.intellij.configurationType`), with the factories of its configurations. */
interface ConfigurationType {
  val id: String
  val configurationFactories: Array<ConfigurationFactory> get() = emptyArray()
}

/** Makes the configurations of a type. */
abstract class ConfigurationFactory(val type: ConfigurationType) {
  abstract fun createTemplateConfiguration(project: Project): RunConfiguration
}

/** Something wrong with a run configuration's settings. */
open class RuntimeConfigurationException(message: String?) : com.intellij.openapi.options.ConfigurationException(message)

/** A setting of a run configuration that makes it unable to run. */
class RuntimeConfigurationError(message: String?) : RuntimeConfigurationException(message)
