// Stand-in for the diagram framework's graph-chart API (v2): a chart's configuration over a network of nodes and edges,
// with its painters, actions, listeners and view settings, and the configurator that sets them before it is sealed.
package com.intellij.diagram.v2

import com.intellij.diagram.extras.providers.DiagramDnDProvider
import com.intellij.diagram.v2.actions.GraphChartCanvasRightClickAction
import com.intellij.diagram.v2.actions.GraphChartCreateNewNodeAction
import com.intellij.diagram.v2.actions.GraphChartDragAndDropHandler
import com.intellij.diagram.v2.actions.GraphChartEdgeRightClickAction
import com.intellij.diagram.v2.actions.GraphChartNewElementSearchProvider
import com.intellij.diagram.v2.actions.GraphChartNodeRightClickAction
import com.intellij.diagram.v2.actions.GraphChartToolbarAction
import com.intellij.diagram.v2.listeners.GraphChartCanvasListener
import com.intellij.diagram.v2.listeners.GraphChartDisposeListener
import com.intellij.diagram.v2.listeners.GraphChartRemoveListener
import com.intellij.diagram.v2.listeners.GraphChartSelectionListener
import com.intellij.diagram.v2.painting.GraphChartEdgePainter
import com.intellij.diagram.v2.painting.GraphChartGroupNodePainter
import com.intellij.diagram.v2.painting.GraphChartNodePainter
import com.intellij.diagram.v2.painting.GraphChartTooltipProvider
import com.intellij.diagram.v2.tweaks.GraphChartMutableViewSettings
import com.intellij.diagram.v2.tweaks.GraphChartUIParams
import com.intellij.navigation.ChooseByNameContributor
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.util.graph.Network
import java.util.function.Consumer
import javax.swing.Icon

interface GraphChartConfiguration<N, E> {
  fun getProject(): Project
  fun getChartTitle(): String
  fun getChartIcon(): Icon
  fun getChartTypeName(): String
  fun getGraph(): Network<N, E>
  fun getNodePainter(): GraphChartNodePainter<N, E>
  fun getEdgePainter(): GraphChartEdgePainter<N, E>
  fun getGroupNodePainter(): GraphChartGroupNodePainter<N, E>
  fun getTooltipProvider(): GraphChartTooltipProvider<N, E>
  fun getDnDProvider(): DiagramDnDProvider<*>?
  fun getNewElementSearchProvider(): GraphChartNewElementSearchProvider<N, E>
  fun getToolbarActions(): MutableList<GraphChartToolbarAction<N, E>>
  fun getActionsForNodeRightClick(): MutableList<GraphChartNodeRightClickAction<N, E>>
  fun getActionsForEdgeRightClick(): MutableList<GraphChartEdgeRightClickAction<N, E>>
  fun getActionsForCanvasRightClick(): MutableList<GraphChartCanvasRightClickAction<N, E>>
  fun getCreateNewNodeActions(): MutableList<GraphChartCreateNewNodeAction<N, E>>
  fun getElementContributors(): MutableList<ChooseByNameContributor>
  fun getDisposeListeners(): MutableList<GraphChartDisposeListener<N, E>>
  fun getCanvasListeners(): MutableList<GraphChartCanvasListener<N, E>>
  fun getSelectionListeners(): MutableList<GraphChartSelectionListener<N, E>>
  fun getRemoveListeners(): MutableList<GraphChartRemoveListener<N, E>>
  fun getChartViewSettings(): GraphChartMutableViewSettings
  fun getUIParams(): GraphChartUIParams<N, E>
  fun getDragAndDropHandler(): GraphChartDragAndDropHandler<N, E>
  fun getDataContext(): DataContext
}

interface GraphChartConfigurator<N, E> : GraphChartConfiguration<N, E> {
  fun setChartTitle(title: String): GraphChartConfigurator<N, E>
  fun setChartIcon(icon: Icon): GraphChartConfigurator<N, E>
  fun setChartTypeName(chartTypeName: String): GraphChartConfigurator<N, E>
  fun setNodePainter(nodePainter: GraphChartNodePainter<N, E>): GraphChartConfigurator<N, E>
  fun setEdgePainter(edgePainter: GraphChartEdgePainter<N, E>): GraphChartConfigurator<N, E>
  fun setGroupNodePainter(groupNodePainter: GraphChartGroupNodePainter<N, E>): GraphChartConfigurator<N, E>
  fun setTooltipProvider(tooltipProvider: GraphChartTooltipProvider<N, E>): GraphChartConfigurator<N, E>
  fun setDnDProvider(provider: DiagramDnDProvider<*>?): GraphChartConfigurator<N, E>
  fun setNewElementSearchProvider(provider: GraphChartNewElementSearchProvider<N, E>): GraphChartConfigurator<N, E>
  fun setToolbarActions(vararg toolbarActions: GraphChartToolbarAction<N, E>): GraphChartConfigurator<N, E>
  fun setActionsForNodeRightClick(vararg actions: GraphChartNodeRightClickAction<N, E>): GraphChartConfigurator<N, E>
  fun setActionsForEdgeRightClick(vararg actions: GraphChartEdgeRightClickAction<N, E>): GraphChartConfigurator<N, E>
  fun setActionsForCanvasRightClick(vararg actions: GraphChartCanvasRightClickAction<N, E>): GraphChartConfigurator<N, E>
  fun setCreateNewNodeActions(vararg actions: GraphChartCreateNewNodeAction<N, E>): GraphChartConfigurator<N, E>
  fun setElementContributors(vararg contributors: ChooseByNameContributor): GraphChartConfigurator<N, E>
  fun addDisposeListener(parent: Disposable?, disposeListener: GraphChartDisposeListener<N, E>): GraphChartConfigurator<N, E>
  fun addCanvasListener(parent: Disposable?, canvasListener: GraphChartCanvasListener<N, E>): GraphChartConfigurator<N, E>
  fun addSelectionListener(parent: Disposable?, selectionListener: GraphChartSelectionListener<N, E>): GraphChartConfigurator<N, E>
  fun addRemoveListener(parent: Disposable?, removeListener: GraphChartRemoveListener<N, E>): GraphChartConfigurator<N, E>
  fun setupChartViewSettings(viewSettingsSetup: Consumer<GraphChartMutableViewSettings>): GraphChartConfigurator<N, E>
  fun setUIParams(uiParams: GraphChartUIParams<N, E>): GraphChartConfigurator<N, E>
  fun setDragAndDropHandler(dndHandler: GraphChartDragAndDropHandler<N, E>): GraphChartConfigurator<N, E>
  fun setDataContext(dataContext: DataContext): GraphChartConfigurator<N, E>
  fun finishSetup(): GraphChartConfiguration<N, E>
}
