// Stand-in for the diagram framework's shown chart: a diagram of the chart's network (a node per network node, an edge
// per network edge) with its builder.
package com.intellij.uml.v2.handles

import com.intellij.diagram.DiagramDataModel
import com.intellij.diagram.DiagramEdge
import com.intellij.diagram.DiagramElementManager
import com.intellij.diagram.DiagramNode
import com.intellij.diagram.DiagramProvider
import com.intellij.diagram.DiagramRelationshipInfo
import com.intellij.diagram.DiagramVfsResolver
import com.intellij.diagram.presentation.DiagramState
import com.intellij.diagram.v2.GraphChartConfiguration
import com.intellij.diagram.v2.handles.GraphChartHandle
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.uml.UmlDiagramBuilder
import com.intellij.util.graph.Network
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Icon

/**
 * No chart is drawn in this stub: the handle only holds a provider, a data model filled from the
 * configured network when refreshDataModel runs, and a builder over them, while the real handle
 * shows the chart on screen.
 */
class GraphChartHandleImpl<N, E>(override val configuration: GraphChartConfiguration<N, E>) : GraphChartHandle<N, E> {
  val project: Project get() = configuration.getProject()
  private val provider = ChartProvider(configuration)
  val dataModel: DiagramDataModel<Any?> = ChartDataModel(project, provider, configuration.getGraph())
  val diagramBuilder: UmlDiagramBuilder = UmlDiagramBuilder(project, provider, dataModel, DiagramState())
  val diagramHandle: UmlDiagramBuilder get() = diagramBuilder

  /** The element the chart starts from: none, it shows its whole network. */
  fun initialize(): Any? = null

  /** Puts back what was saved of the chart: nothing is saved here. */
  fun restore() {}

  private class ChartProvider(private val configuration: GraphChartConfiguration<*, *>) : DiagramProvider<Any?>() {
    override fun getID(): String = configuration.getChartTypeName()

    override fun getElementManager(): DiagramElementManager<Any?> = object : DiagramElementManager<Any?> {
      override fun findInDataContext(dataContext: DataContext): Any? = null
      override fun findElementsInDataContext(dataContext: DataContext): Collection<Any?> = emptyList()
      override fun isAcceptableAsNode(element: Any?): Boolean = element != null
      override fun getNodeItems(element: Any?): Array<Any> = emptyArray()
      override fun canCollapse(element: Any?): Boolean = false
      override fun isContainerFor(container: Any?, element: Any?): Boolean = false
      override fun getElementTitle(element: Any?): String = element.toString()
      override fun getNodeTooltip(element: Any?): String = element.toString()
    }

    override fun getVfsResolver(): DiagramVfsResolver<Any?> = object : DiagramVfsResolver<Any?> {
      override fun getQualifiedName(element: Any?): String = element.toString()
      override fun resolveElementByFQN(fqn: String, project: Project): Any? = null
    }

    override fun createDataModel(project: Project, element: Any?, file: VirtualFile?, presentation: DiagramState): DiagramDataModel<Any?> =
      throw UnsupportedOperationException("a chart's model is made with its handle")
  }

  private class ChartNode(private val element: Any, private val provider: DiagramProvider<Any?>) : UserDataHolderBase(), DiagramNode<Any?> {
    override fun getIdentifyingElement(): Any = element
    override fun getProvider(): DiagramProvider<Any?> = provider
    override fun getTooltip(): String = element.toString()
    override fun getIcon(): Icon? = null
  }

  private companion object {
    val EDGE = com.intellij.diagram.DiagramRelationshipInfoAdapter("EDGE")
  }

  private class ChartEdge(private val source: DiagramNode<Any?>, private val target: DiagramNode<Any?>) : DiagramEdge<Any?> {
    override fun getSource(): DiagramNode<Any?> = source
    override fun getTarget(): DiagramNode<Any?> = target
    override fun getRelationship(): DiagramRelationshipInfo = EDGE
  }

  private class ChartDataModel<N, E>(project: Project, provider: DiagramProvider<Any?>, private val network: Network<N, E>) :
    DiagramDataModel<Any?>(project, provider) {
    private val nodes = CopyOnWriteArrayList<DiagramNode<Any?>>()
    private val edges = CopyOnWriteArrayList<DiagramEdge<Any?>>()

    override fun getNodes(): Collection<DiagramNode<Any?>> = nodes
    override fun getEdges(): Collection<DiagramEdge<Any?>> = edges
    override fun addElement(element: Any?): DiagramNode<Any?>? = element?.let { ChartNode(it, provider) }?.also { nodes += it }
    override fun removeNode(node: DiagramNode<Any?>) {
      nodes -= node
      edges.removeIf { it.source == node || it.target == node }
    }

    override fun refreshDataModel() {
      val byElement = network.nodes().associateWith { ChartNode(it as Any, provider) }
      nodes.clear()
      nodes += byElement.values
      edges.clear()
      network.edges().forEach { edge ->
        val ends = network.incidentNodes(edge)
        edges += ChartEdge(byElement.getValue(ends.source), byElement.getValue(ends.target))
      }
    }
  }
}
