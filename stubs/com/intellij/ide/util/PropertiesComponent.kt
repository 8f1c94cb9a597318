// Stand-in for the platform's PropertiesComponent: named string values kept per project (and one set for the application), in memory.
package com.intellij.ide.util

import com.intellij.openapi.project.Project
import java.util.WeakHashMap

class PropertiesComponent private constructor() {
  /**
   * Kept in memory only, unlike the platform, which saves them across restarts.
   */
  private val values = HashMap<String, String>()

  fun getValue(name: String): String? = values[name]

  fun getValue(name: String, defaultValue: String): String = values[name] ?: defaultValue

  /** A null value removes the name. */
  fun setValue(name: String, value: String?) {
    if (value == null) values.remove(name) else values[name] = value
  }

  fun setValue(name: String, value: Boolean) = setValue(name, value.toString())

  fun getBoolean(name: String): Boolean = values[name].toBoolean()

  fun getBoolean(name: String, defaultValue: Boolean): Boolean = values[name]?.toBoolean() ?: defaultValue

  /** A value equal to [defaultValue] removes the name. */
  fun setValue(name: String, value: Boolean, defaultValue: Boolean) = setValue(name, if (value == defaultValue) null else value.toString())

  fun isValueSet(name: String): Boolean = name in values

  fun unsetValue(name: String) {
    values.remove(name)
  }

  companion object {
    private val application = PropertiesComponent()
    private val projects = WeakHashMap<Project, PropertiesComponent>()

    @JvmStatic
    fun getInstance(): PropertiesComponent = application

    @JvmStatic
    fun getInstance(project: Project): PropertiesComponent = synchronized(projects) { projects.getOrPut(project) { PropertiesComponent() } }
  }
}
