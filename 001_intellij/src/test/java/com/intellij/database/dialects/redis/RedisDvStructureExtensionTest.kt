/*
 * Writes a project holding one Redis data source, cache, with an empty delimiter option and a
 * stored model of schema 0 holding keys a:d and a:b:c. It then opens the project and reads the
 * database explorer's tree back as text. The local outline function refreshes the view and renders
 * each node as its name, followed by its children in parentheses. The test stores a colon and then
 * an empty text through the option provider that applies to the data source, reading the outline
 * after each.
 */
package com.intellij.database.dialects.redis

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DbOptionProvider
import com.intellij.database.view.DatabaseView
import com.intellij.idea.Main
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

class RedisDvStructureExtensionTest {
  @Test
  fun `the explorer shows a Redis schema's keys in folders split by the delimiter option of the data source, none while it is empty`(@TempDir dir: Path) {
    Files.createDirectories(dir.resolve(".idea/dataSources"))
    Files.writeString(dir.resolve(".idea/dataSources.xml"), """
      <dataSources>
        <data-source name="cache" dbms="REDIS" uuid="r1"><property name="database.redis.view.hierarchy.delimiter" value=""/></data-source>
      </dataSources>
    """.trimIndent())
    Files.writeString(dir.resolve(".idea/dataSources/r1.xml"), """
      <model version="4.53" dbms="REDIS">
        <node kind="schema" name="0"><node kind="collection" name="a:d"/><node kind="collection" name="a:b:c"/></node>
      </model>
    """.trimIndent())
    val project = Main.openProject(dir)
    val dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().single()
    fun outline(): String {
      var text = ""
      // Tree reads and the refresh run on the event dispatch thread. invokeAndWait blocks until
      // they finish, so text is set when outline returns.
      SwingUtilities.invokeAndWait {
        val panel = DatabaseView.getDatabaseView(project).panel
        val tree = panel.tree
        fun show(node: Any): String {
          val children = (0 until tree.model.getChildCount(node)).map { show(tree.model.getChild(node, it)) }
          val name = tree.convertValueToText(node, false, false, true, 0, false)
          return if (children.isEmpty()) name else "$name(${children.joinToString(" ")})"
        }
        panel.refreshView()
        // Rendering starts at the root's first child, the cache data source.
        text = show(tree.model.getChild(tree.model.root, 0))
      }
      return text
    }
    // an empty delimiter, in the file or in the option's field, is none: the keys show as they are
    assertEquals("cache(0(a:d a:b:c))", outline())
    @Suppress("UNCHECKED_CAST")
    val option = DbOptionProvider.LocalDataSourceOptionProvider.EP_NAME.extensionList.single { it.isApplicable(dataSource) }
      as DbOptionProvider.LocalDataSourceOptionProvider<String>
    option.store(dataSource, ":")
    // With ':' the key a:b:c nests as folders a and b holding c, and a:d becomes d under the same
    // folder a.
    assertEquals("cache(0(a(b(c) d)))", outline())
    option.store(dataSource, "")
    assertEquals("cache(0(a:d a:b:c))", outline())
  }
}
