/*
 * Checks that the database explorer nests document fields by their dotted names. It writes a
 * project whose data source config declares one MONGO source, and gives that source a stored model
 * of flat columns such as address.geo.lat. It then opens the project, renders the explorer tree
 * into a parenthesised string on the Swing event thread, and compares that string with the
 * expected nesting.
 */
package com.intellij.database.dialects.base

import com.intellij.database.view.DatabaseView
import com.intellij.idea.Main
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

class DocumentDvStructureExtensionTest {
  @Test
  fun `the explorer shows the fields of a document's dotted paths under the field they are in`(@TempDir dir: Path) {
    Files.createDirectories(dir.resolve(".idea/dataSources"))
    Files.writeString(dir.resolve(".idea/dataSources.xml"), """
      <dataSources><data-source name="docs" dbms="MONGO" uuid="m1"/></dataSources>
    """.trimIndent())
    // The model file is named after the uuid m1 that dataSources.xml gives the source.
    Files.writeString(dir.resolve(".idea/dataSources/m1.xml"), """
      <model version="4.53" dbms="MONGO">
        <node kind="schema" name="shop"><node kind="table" name="users">
          <node kind="column" name="address"/><node kind="column" name="address.city"/><node kind="column" name="address.geo"/>
          <node kind="column" name="address.geo.lat"/><node kind="column" name="name"/>
        </node></node>
      </model>
    """.trimIndent())
    val project = Main.openProject(dir)
    var text = ""
    // The tree is read inside invokeAndWait, so the result is in text before the assertion runs.
    SwingUtilities.invokeAndWait {
      val panel = DatabaseView.getDatabaseView(project).panel
      val tree = panel.tree
      // Renders a node as its display text followed by its children's renderings, in parentheses
      // and separated by spaces. A leaf is its text alone, so address.geo with one child becomes
      // address.geo(address.geo.lat).
      fun show(node: Any): String {
        val children = (0 until tree.model.getChildCount(node)).map { show(tree.model.getChild(node, it)) }
        val name = tree.convertValueToText(node, false, false, true, 0, false)
        return if (children.isEmpty()) name else "$name(${children.joinToString(" ")})"
      }
      panel.refreshView()
      // Only the root's first child, the docs source, is rendered.
      text = show(tree.model.getChild(tree.model.root, 0))
    }
    assertEquals("docs(shop(users(address(address.city address.geo(address.geo.lat)) name)))", text)
  }
}
