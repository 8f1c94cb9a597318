package com.intellij.database.script.generator.ui

import com.intellij.database.extensions.SchemaLayoutScripts
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane

/**
 * The layout scripts of generated schema scripts: a list of the scripts in their folder. As a data provider it is the view
 * that new scripts go to and that opens a script picked in it ([ScriptFileDataProvider]).
 */
class ScriptFileLayoutPanel(val project: Project) : JPanel(BorderLayout()), DataProvider {
  private val dataProvider = ScriptFileDataProvider(this)

  init {
    // Without a scripts folder, or when it cannot be listed, the list is empty. Only plain files
    // show, sorted by name.
    val scripts = SchemaLayoutScripts.getScriptsDirectory()?.listFiles()?.filter { it.isFile }?.map { it.name }?.sorted().orEmpty()
    add(JScrollPane(JList(scripts.toTypedArray())), BorderLayout.CENTER)
  }

  /**
   * Every data request goes to the provider.
   */
  override fun getData(dataId: String): Any? = dataProvider.getData(dataId)
}
