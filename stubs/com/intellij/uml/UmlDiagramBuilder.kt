// Stand-in for the diagram framework's builder of an open diagram: the data model's nodes and edges as the graph's, with
// their selection; the editor it is shown in, or a popup; disposed with its model.
package com.intellij.uml

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.DiagramDataModel
import com.intellij.diagram.DiagramEdge
import com.intellij.diagram.DiagramFileEditor
import com.intellij.diagram.DiagramNode
import com.intellij.diagram.DiagramProvider
import com.intellij.diagram.presentation.DiagramState
import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.graph.base.Edge
import com.intellij.openapi.graph.base.Node
import com.intellij.openapi.graph.builder.GraphActionExecutor
import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.builder.NodeGroupDescriptor
import com.intellij.openapi.graph.view.Graph2D
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ComponentPopupBuilder
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import java.util.function.Consumer
import javax.swing.JPanel
import java.util.concurrent.ConcurrentHashMap

class UmlDiagramBuilder(private val project: Project, private val provider: DiagramProvider<*>, private val dataModel: DiagramDataModel<*>,
                        private val presentation: DiagramState) :
  UserDataHolderBase(), DiagramBuilder, GraphBuilder<DiagramNode<*>, DiagramEdge<*>>, Disposable {
  private val graph = Graph2D()
  private val nodes = ConcurrentHashMap<DiagramNode<*>, Node>()
  private val edges = ConcurrentHashMap<DiagramEdge<*>, Edge>()

  init {
    Disposer.register(this, dataModel)
  }

  private val actionExecutor = GraphActionExecutor()

  override fun getActionExecutor(): GraphActionExecutor = actionExecutor
  override fun getGraphBuilder(): GraphBuilder<*, *> = this
  override fun getGroupNodeObjects(): Collection<NodeGroupDescriptor> = emptyList()

  override fun getProject(): Project = project
  override fun getProvider(): DiagramProvider<*> = provider
  override fun getDataModel(): DiagramDataModel<*> = dataModel
  override fun getPresentation(): DiagramState = presentation
  override fun getGraph(): Graph2D = graph

  override fun getEditor(): DiagramFileEditor? = FileEditorManager.getInstance(project).openFiles
    .filterIsInstance<UmlVirtualFileSystem.UmlVirtualFile>().firstOrNull { it.builder === this }
    ?.let { FileEditorManager.getInstance(project).getSelectedEditor(it) as? DiagramFileEditor }

  override fun getNode(node: DiagramNode<*>): Node? = if (node in dataModel.getNodes()) nodes.getOrPut(node) { Node() } else null

  override fun getEdge(edge: DiagramEdge<*>): Edge? {
    if (edge !in dataModel.getEdges()) return null
    val source = getNode(edge.source) ?: return null
    val target = getNode(edge.target) ?: return null
    return edges.getOrPut(edge) { Edge(source, target) }
  }

  /** Shows the diagram in a popup the customizer sets up (an empty panel: no graph is drawn here). */
  fun showInPopup(customizer: Consumer<ComponentPopupBuilder>): JBPopup =
    JBPopupFactory.getInstance().createComponentPopupBuilder(JPanel(), null).also(customizer::accept).createPopup()

  override fun dispose() {}
}
