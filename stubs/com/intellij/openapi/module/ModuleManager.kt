// Stand-in for the platform's project model: a project's modules (the first named after the project), each holding
// libraries (name -> jar or folder roots) and its dependencies on other modules.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.DependencyScope
import com.intellij.openapi.util.Key
import com.intellij.util.graph.Graph
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Module(val name: String, val project: Project) {
  /** The id of the module's type (a Java module's is JAVA_MODULE); none by default. */
  var moduleTypeId: String = ""
  val libraries: MutableMap<String, List<String>> = ConcurrentHashMap()
  /** The modules this one depends on, in the order they were added, with each dependency's scope. */
  val dependencies: MutableMap<Module, DependencyScope> = Collections.synchronizedMap(LinkedHashMap())

  val moduleScope: com.intellij.psi.search.GlobalSearchScope get() = com.intellij.psi.search.GlobalSearchScope.moduleScope(this)

  companion object {
    @JvmField val EMPTY_ARRAY: Array<Module> = emptyArray()
  }
}

class ModuleManager private constructor(private val project: Project) {
  /**
   * A project here always starts with one module named after it; in the platform a project may
   * have no modules.
   */
  private val myModules = CopyOnWriteArrayList(listOf(Module(project.name, project)))

  val modules: Array<Module> get() = myModules.toTypedArray()

  /** Adds a module to the project, as the platform's modifiable module model does on commit. */
  fun newModule(name: String): Module = Module(name, project).also { myModules.add(it) }

  fun findModuleByName(name: String): Module? = myModules.firstOrNull { it.name == name }

  /** The project's modules, each with edges out to the modules it depends on; test dependencies only when asked. */
  fun moduleGraph(includeTests: Boolean): Graph<Module> = object : Graph<Module> {
    override fun getNodes(): Collection<Module> = myModules

    override fun getOut(n: Module): Iterator<Module> =
      n.dependencies.filter { (dep, scope) -> dep in myModules && (includeTests || scope != DependencyScope.TEST) }.keys.iterator()

    override fun getIn(n: Module): Iterator<Module> = myModules.filter { m -> getOut(m).asSequence().contains(n) }.iterator()
  }

  companion object {
    private val KEY = Key.create<ModuleManager>("module.manager")

    @JvmStatic
    fun getInstance(project: Project): ModuleManager =
      synchronized(project) { KEY.get(project) ?: ModuleManager(project).also { KEY.set(project, it) } }
  }
}
