/*
 * Builds a small project of three modules and one library, turns it into diagram nodes, and checks
 * two things: the edges UmlModulesRelationshipHelper.generateEdges draws, and that
 * ModulesUmlVfsResolver maps each node's qualified name back to it. project() sets up the
 * dependency graph. nodes() wraps each module and library as a ModuleItem keyed to its
 * ModulesUmlNode. edges() reduces the helper's result to name triples that can be compared.
 */
package com.intellij.uml.project

import com.intellij.diagram.DiagramRelationshipInfo
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.DependencyScope
import com.intellij.openapi.roots.OrderEnumerator
import com.intellij.openapi.roots.libraries.Library
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class UmlModulesRelationshipHelperTest {
  @TempDir
  lateinit var dir: Path

  /** app depends on core and on the library gson; core depends on util for its tests only; util depends on app. */
  private fun project(): Project {
    val project = PluginRegistry.projectManager.open(dir)
    val manager = ModuleManager.getInstance(project)
    // The opened project holds exactly one module, which the tests treat as app and name by
    // project.name; single() throws if there is any other count.
    val app = manager.modules.single()
    val core = manager.newModule("core")
    val util = manager.newModule("util")
    app.dependencies[core] = DependencyScope.COMPILE
    app.libraries["gson"] = listOf("/libs/gson.jar")
    core.dependencies[util] = DependencyScope.TEST
    util.dependencies[app] = DependencyScope.COMPILE
    return project
  }

  private fun nodes(project: Project): Map<ModuleItem, ModulesUmlNode> {
    val modules = ModuleManager.getInstance(project).modules
    val libraries = mutableListOf<Library>()
    // Libraries come only from the order entries of modules.first(), so a library declared on
    // another module gets a node only if that enumeration reaches it.
    OrderEnumerator.orderEntries(modules.first()).forEachLibrary { libraries.add(it) }
    return (modules.map(::ModuleItem) + libraries.map { ModuleItem(it, project) }).associateWith(::ModulesUmlNode)
  }

  private fun edges(project: Project, allRelationshipsVisible: Boolean): Set<Triple<String, String, DiagramRelationshipInfo>> =
    UmlModulesRelationshipHelper.generateEdges(nodes(project), project, allRelationshipsVisible).map {
      // Edges become (source, target, relationship) triples of qualified names, gathered in a set
      // so their order does not matter.
      Triple(it.source.identifyingElement.qualifiedName, it.target.identifyingElement.qualifiedName, it.relationship)
    }.toSet()

  @Test
  fun `module diagram edges follow dependencies, and modules in one cycle get cycle edges`() {
    val project = project()
    val app = project.name
    // Without test dependencies the core -> util edge is left out, so app -> core and util -> app
    // close no cycle and stay plain MODULE edges; the gson edge is LIB either way.
    assertEquals(setOf(Triple(app, "core", ModulesUmlRelationships.MODULE),
                       Triple(app, "library:gson", ModulesUmlRelationships.LIB),
                       Triple("util", app, ModulesUmlRelationships.MODULE)),
                 edges(project, allRelationshipsVisible = false))
    // with test dependencies, core -> util closes the cycle app -> core -> util -> app
    assertEquals(setOf(Triple(app, "core", ModulesUmlRelationships.CIRCLE_DEPENDENCY),
                       Triple(app, "library:gson", ModulesUmlRelationships.LIB),
                       Triple("core", "util", ModulesUmlRelationships.CIRCLE_DEPENDENCY),
                       Triple("util", app, ModulesUmlRelationships.CIRCLE_DEPENDENCY)),
                 edges(project, allRelationshipsVisible = true))
  }

  @Test
  fun `a saved diagram's names resolve to its modules and libraries, an unknown name to nothing`() {
    val project = project()
    val resolver = ModulesUmlVfsResolver()
    for (item in nodes(project).keys) {
      // The qualified name of every node, module or library, must resolve back to an equal
      // ModuleItem.
      assertEquals(item, resolver.resolveElementByFQN(resolver.getQualifiedName(item), project))
    }
    assertNull(resolver.resolveElementByFQN("gone", project))
    assertNull(resolver.resolveElementByFQN("library:gone", project))
  }
}
