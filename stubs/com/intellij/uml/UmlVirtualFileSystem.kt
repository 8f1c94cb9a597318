// Stand-in for the diagram framework's files of open diagrams: a diagram's file holds its builder; its editor provider
// makes the diagram's editor (a plain panel: no graph is drawn here) for such a file.
package com.intellij.uml

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.DiagramDataKeys
import com.intellij.diagram.DiagramFileEditor
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import javax.swing.JPanel

object UmlVirtualFileSystem {
  private val INITIALIZED = Key.create<Boolean>("UmlVirtualFile.initialized")

  /** The file of a diagram being shown; its builder is in its user data. */
  class UmlVirtualFile(name: String, val builder: DiagramBuilder) : LightVirtualFile("$name.uml", "") {
    init {
      putUserData(DiagramDataKeys.GRAPH_BUILDER, builder)
    }

  }

  @JvmStatic
  fun setInitialized(file: UmlVirtualFile) = file.putUserData(INITIALIZED, true)
}

/** Makes the editors of diagram files (extension point `com.intellij.fileEditorProvider`). */
class UmlEditorProvider : FileEditorProvider {
  override fun accept(project: Project, file: VirtualFile): Boolean = file is UmlVirtualFileSystem.UmlVirtualFile

  override fun createEditor(project: Project, file: VirtualFile): FileEditor = UmlFileEditor(file as UmlVirtualFileSystem.UmlVirtualFile)
}

/** A diagram's editor: answers data for its selection through the provider's extras. */
class UmlFileEditor(override val file: UmlVirtualFileSystem.UmlVirtualFile) : DiagramFileEditor, DataProvider {
  override val builder: DiagramBuilder get() = file.builder
  val component: JPanel = JPanel()

  @Volatile var isLoading: Boolean = false
    private set

  override fun setLoading(loading: Boolean) {
    isLoading = loading
  }

  @Suppress("UNCHECKED_CAST")
  override fun getData(dataId: String): Any? {
    if (DiagramDataKeys.BUILDER.`is`(dataId)) return builder
    val nodes = builder.getDataModel().getNodes().filter { node -> builder.getNode(node as com.intellij.diagram.DiagramNode<*>)?.let(builder.getGraph()::isSelected) == true }
    return (builder.getProvider().getExtras() as com.intellij.diagram.extras.DiagramExtras<Any?>).getData(dataId, nodes as List<com.intellij.diagram.DiagramNode<Any?>>, builder)
  }
}
