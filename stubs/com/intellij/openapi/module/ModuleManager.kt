// Stand-in for the platform's project model: one module per project, holding libraries (name -> jar or folder roots).
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import java.util.concurrent.ConcurrentHashMap

class Module(val name: String, val project: Project) {
  val libraries: MutableMap<String, List<String>> = ConcurrentHashMap()

  companion object {
    @JvmField val EMPTY_ARRAY: Array<Module> = emptyArray()
  }
}

class ModuleManager private constructor(project: Project) {
  val modules: Array<Module> = arrayOf(Module(project.name, project))

  companion object {
    private val KEY = Key.create<ModuleManager>("module.manager")

    @JvmStatic
    fun getInstance(project: Project): ModuleManager =
      synchronized(project) { KEY.get(project) ?: ModuleManager(project).also { KEY.set(project, it) } }
  }
}
