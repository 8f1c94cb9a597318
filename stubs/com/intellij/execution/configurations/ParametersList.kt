// Stand-in for the platform's command-line parameter lists and the parameters of a Java process.
package com.intellij.execution.configurations

import com.intellij.openapi.projectRoots.Sdk

class ParamsGroup(val id: String) {
  val parametersList: ParametersList = ParametersList()
  val parameters: List<String> get() = parametersList.parameters

  fun addParameter(parameter: String) {
    parametersList.add(parameter)
  }
}

class ParametersList {
  private val myParameters = ArrayList<String>()
  /**
   * Nothing in this stub adds a group, so the groups stay empty and getParamsGroup always gives
   * null, unlike the platform's list, where addParamsGroup adds one.
   */
  private val myGroups = ArrayList<ParamsGroup>()

  fun add(parameter: String) {
    myParameters.add(parameter)
  }

  /** The parameters, then those of the groups in the order they were added. */
  val parameters: List<String> get() = myParameters + myGroups.flatMap { it.parameters }

  val list: List<String> get() = parameters

  val paramsGroups: List<ParamsGroup> get() = myGroups.toList()

  fun addAll(parameters: List<String>) {
    myParameters.addAll(parameters)
  }

  fun clearAll() {
    myParameters.clear()
    myGroups.clear()
  }

  fun getParamsGroup(id: String): ParamsGroup? = myGroups.firstOrNull { it.id == id }

  fun hasProperty(name: String): Boolean = myParameters.any { it == "-D$name" || it.startsWith("-D$name=") }

  fun getPropertyValue(name: String): String? =
    myParameters.lastOrNull { it.startsWith("-D$name=") }?.substring(name.length + 3)

  /** Sets -Dname=value, replacing an earlier setting of the property. */
  fun addProperty(name: String, value: String) {
    myParameters.removeIf { it == "-D$name" || it.startsWith("-D$name=") }
    myParameters.add("-D$name=$value")
  }
}

class SimpleJavaParameters {
  private val myVmParameters = ParametersList()
  private val myProgramParameters = ParametersList()
  private val myEnv = LinkedHashMap<String, String>()

  var workingDirectory: String? = null
  var jdk: Sdk? = null

  fun getVMParametersList(): ParametersList = myVmParameters

  fun getProgramParametersList(): ParametersList = myProgramParameters

  fun getEnv(): Map<String, String> = myEnv

  fun addEnv(name: String, value: String) {
    myEnv[name] = value
  }
}
