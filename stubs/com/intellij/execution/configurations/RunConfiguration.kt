// Stand-in for the platform's run configurations: a run profile of a project, of a configuration type.
package com.intellij.execution.configurations

import com.intellij.openapi.project.Project

interface RunConfiguration : RunProfile {
  val project: Project

  fun getType(): ConfigurationType? = null
}

/** A kind of run configurations. */
interface ConfigurationType {
  val id: String
}

/** Something wrong with a run configuration's settings. */
open class RuntimeConfigurationException(message: String?) : com.intellij.openapi.options.ConfigurationException(message)
