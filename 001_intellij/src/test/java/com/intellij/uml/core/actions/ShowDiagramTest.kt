/*
 * Checks two diagram actions end to end on a project opened in a JUnit temporary directory. The
 * first test builds a small module graph and fires Show Diagram. It polls until a UML editor
 * opens, then reads the builder's data model and selects one edge to see what data the editor
 * answers. The second test checks the Java module diagram action's visibility and reads the
 * warning it prints to standard output. Both tests feed the actions through the event helper.
 */
package com.intellij.uml.core.actions

import com.intellij.diagram.DiagramEdge
import com.intellij.diagram.DiagramNode
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.OrderEntryNavigatable
import com.intellij.openapi.roots.DependencyScope
import com.intellij.openapi.roots.ModuleOrderEntry
import com.intellij.uml.UmlFileEditor
import com.intellij.uml.UmlVirtualFileSystem.UmlVirtualFile
import com.intellij.uml.project.ModuleItem
import com.intellij.uml.project.ModulesUmlRelationships
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path

class ShowDiagramTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `Show Diagram opens the project's module diagram, whose selected dependency answers the editor's data`() {
    val project = PluginRegistry.projectManager.open(dir)
    val manager = ModuleManager.getInstance(project)
    // A freshly opened project is expected to hold exactly one module; single() fails the test
    // otherwise.
    val app = manager.modules.single()
    val core = manager.newModule("core")
    // Gives app one compile dependency and one library, so the diagram should show three nodes and
    // two edges leaving app.
    app.dependencies[core] = DependencyScope.COMPILE
    app.libraries["gson"] = listOf("/libs/gson.jar")

    ActionManager.getInstance().getAction("ShowUmlDiagram")!!.actionPerformed(event(project to CommonDataKeys.PROJECT.name))

    val editors = FileEditorManager.getInstance(project)
    // The editor may open asynchronously, so the lookup is retried until exactly one UML virtual
    // file is open and its selected editor is a UmlFileEditor.
    val editor = waitFor { editors.openFiles.filterIsInstance<UmlVirtualFile>().singleOrNull()?.let { editors.getSelectedEditor(it) as? UmlFileEditor } }
    val model = editor.builder.getDataModel()
    // Libraries appear as nodes named with a "library:" prefix, while modules keep their plain
    // names.
    assertEquals(setOf(app.name, "core", "library:gson"), model.getNodes().map { ((it as DiagramNode<*>).identifyingElement as ModuleItem).qualifiedName }.toSet())
    @Suppress("UNCHECKED_CAST")
    val edges = model.getEdges().map { it as DiagramEdge<ModuleItem> }
    assertEquals(setOf("core" to ModulesUmlRelationships.MODULE, "library:gson" to ModulesUmlRelationships.LIB),
                 edges.map { it.target.identifyingElement.qualifiedName to it.relationship }.toSet())

    val dependency = edges.single { it.target.identifyingElement.qualifiedName == "core" }
    // The getData calls below read this selection: the module context lists source then target,
    // and the navigatable carries the matching compile order entry.
    editor.builder.getGraph().setSelected(editor.builder.getEdge(dependency)!!, true)
    @Suppress("UNCHECKED_CAST")
    assertEquals(listOf(app, core), (editor.getData(LangDataKeys.MODULE_CONTEXT_ARRAY.name) as Array<Module>).toList())
    assertEquals(ModuleOrderEntry(app, core, DependencyScope.COMPILE), (editor.getData(PlatformDataKeys.NAVIGATABLE.name) as OrderEntryNavigatable).orderEntry)
  }

  @Test
  fun `the Java module diagram action shows only with an IDE view, and warns when the selection has no Java module`() {
    val project = PluginRegistry.projectManager.open(dir)
    val action = ActionManager.getInstance().getAction("NewJigsawModuleDiagram")!!
    val withoutView = event(project to CommonDataKeys.PROJECT.name)
    action.update(withoutView)
    assertFalse(withoutView.presentation.isVisible)

    val withView = event(project to CommonDataKeys.PROJECT.name, Any() to LangDataKeys.IDE_VIEW.name)
    action.update(withView)
    assertTrue(withView.presentation.isEnabledAndVisible)
    val out = ByteArrayOutputStream()
    val stdout = System.out
    System.setOut(PrintStream(out, true))
    try {
      action.actionPerformed(withView)
    }
    finally {
      System.setOut(stdout)
    }
    // The action opens no editor here; its warning is seen only as a balloon line printed to
    // standard output.
    assertEquals("[BALLOON] No diagrams found for the selection", out.toString().trim())
  }

  private fun event(vararg data: Pair<Any, String>): AnActionEvent =
    AnActionEvent.createFromDataContext("ProjectViewPopup", Presentation(), DataContext { id -> data.firstOrNull { it.second == id }?.first })

  private fun <T : Any> waitFor(value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
      value()?.let { return it }
      Thread.sleep(20)
    }
    // Polls every 20 ms for up to 10 seconds, then tries once more before failing with "timed
    // out".
    return value() ?: error("timed out")
  }
}
