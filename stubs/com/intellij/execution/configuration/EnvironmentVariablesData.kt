// Stand-in for the platform's environment settings of a run: variables, and whether the IDE's own environment is passed on.
package com.intellij.execution.configuration

class EnvironmentVariablesData private constructor(val envs: Map<String, String>, val isPassParentEnvs: Boolean) {
  companion object {
    @JvmField
    val DEFAULT: EnvironmentVariablesData = EnvironmentVariablesData(emptyMap(), true)

    @JvmStatic
    fun create(envs: Map<String, String>, passParentEnvs: Boolean): EnvironmentVariablesData = EnvironmentVariablesData(envs.toMap(), passParentEnvs)
  }
}
