package com.intellij.database.dialects.redis

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DbOptionProvider
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModSchema
import com.intellij.database.view.DatabaseView
import com.intellij.idea.PluginRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

class RedisDvStructureExtensionTest {
  @Test
  fun `the explorer shows a Redis schema's keys in folders split by the delimiter option of the data source`(@TempDir dir: Path) {
    Files.createDirectories(dir.resolve(".idea"))
    Files.writeString(dir.resolve(".idea/dataSources.xml"), """<dataSources><data-source name="cache" dbms="REDIS"/></dataSources>""")
    val project = PluginRegistry.projectManager.open(dir)
    val dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().single()
    dataSource.setModel(BasicModModel().apply {
      val schema = BasicModSchema("0", root)
      for (key in listOf("a:d", "a:b:c")) BasicModElement(ObjectKind.COLLECTION, key, schema)
    })
    fun outline(): String {
      var text = ""
      SwingUtilities.invokeAndWait {
        val panel = DatabaseView.getDatabaseView(project).panel
        val tree = panel.tree
        fun show(node: Any): String {
          val children = (0 until tree.model.getChildCount(node)).map { show(tree.model.getChild(node, it)) }
          val name = tree.convertValueToText(node, false, false, true, 0, false)
          return if (children.isEmpty()) name else "$name(${children.joinToString(" ")})"
        }
        panel.refreshView()
        text = show(tree.model.getChild(tree.model.root, 0))
      }
      return text
    }
    assertEquals("cache(0(a:d a:b:c))", outline())

    @Suppress("UNCHECKED_CAST")
    val option = DbOptionProvider.LocalDataSourceOptionProvider.EP_NAME.extensionList.single { it.isApplicable(dataSource) }
      as DbOptionProvider.LocalDataSourceOptionProvider<String>
    option.store(dataSource, ":")
    assertEquals("cache(0(a(b(c) d)))", outline())
  }
}
