/*
 * Collects the setup of a graph chart drawn over a Network: its title, icon, type name, painters,
 * providers, action lists, listeners, view settings, UI parameters, data context and drag-and-drop
 * handler. One object acts both as the configurator that callers write to and as the configuration
 * that is read back, so finishSetup simply returns this. Every setter and listener registration
 * goes through setProperty, which checks the sealed flag, so the required order is: configure
 * first, then call finishSetup, after which writes fail while getters keep working. Listeners live
 * in EventDispatchers that are also exposed inside the module so events can be fired to them.
 */
package com.intellij.uml.v2

import com.intellij.diagram.extras.providers.DiagramDnDProvider
import com.intellij.diagram.v2.GraphChartConfiguration
import com.intellij.diagram.v2.GraphChartConfigurator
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
import com.intellij.diagram.v2.painting.GraphChartPainterService
import com.intellij.diagram.v2.painting.GraphChartTooltipProvider
import com.intellij.diagram.v2.tweaks.GraphChartMutableViewSettings
import com.intellij.diagram.v2.tweaks.GraphChartUIParams
import com.intellij.icons.AllIcons
import com.intellij.navigation.ChooseByNameContributor
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.uml.utils.DiagramBundle
import com.intellij.uml.v2.painting.GraphChartPainterServiceImpl
import com.intellij.uml.v2.tweaks.GraphChartMutableViewSettingsImpl
import com.intellij.util.EventDispatcher
import com.intellij.util.graph.Network

import java.util.EventListener
import java.util.function.Consumer

import javax.swing.Icon

/**
 * Implementation of [GraphChartConfigurator] and [GraphChartConfiguration].
 * It gathers the chart setup until [finishSetup] seals it.
 */
internal class GraphChartBuilderImpl<N, E>(
  private val myProject: Project,
  private val myGraph: Network<N, E>
) : GraphChartConfigurator<N, E>, GraphChartConfiguration<N, E> {

  /**
   * Set only by finishSetup and never cleared; setProperty reads it before every write.
   */
  private var myIsSealed: Boolean = false
  /**
   * Default title comes from the diagram bundle, so it stays localized until setChartTitle
   * replaces it.
   */
  private var myTitle: String = DiagramBundle.message("filetype.diagram.display.name")
  private var myIcon: Icon = AllIcons.FileTypes.Diagram
  /**
   * Fixed placeholder type name, returned until setChartTypeName is called.
   */
  private var myChartTypeName: String = "GRAPH CHART UNCLASSIFIED"
  /**
   * Default node painter shows an optional icon next to a text label built from the node's
   * toString().
   */
  private var myNodePainter: GraphChartNodePainter<N, E> =
    GraphChartPainterService.getInstance().getLabelWithIconNodePainter { _, node ->
      val iconable = node as? Iconable
      // The third argument is passed as null for every node in this default style.
      GraphChartPainterService.LabelWithIconNodeStyleProvider.LabelWithIcon(
        iconable?.getIcon(3),
        node.toString(),
        null
      )
    }
  /**
   * Default edge painter ignores both lambda arguments and returns the same shared style for every
   * edge.
   */
  private var myEdgePainter: GraphChartEdgePainter<N, E> =
    GraphChartPainterService.getInstance().getDefaultEdgePainter { _, _ -> GraphChartPainterServiceImpl.DEFAULT_EDGE_STYLE }
  /**
   * Same pattern as the edge painter: one shared style for every group node, whatever the
   * arguments.
   */
  private var myGroupNodePainter: GraphChartGroupNodePainter<N, E> =
    GraphChartPainterService.getInstance().getDefaultGroupNodePainter { _, _ -> GraphChartPainterServiceImpl.DEFAULT_GROUP_NODE_STYLE }
  /**
   * Anonymous object that overrides nothing, so all behaviour comes from the interface's default
   * methods.
   */
  private var myTooltipProvider: GraphChartTooltipProvider<N, E> = object : GraphChartTooltipProvider<N, E> {}
  /**
   * Null means no drag-and-drop provider; setDnDProvider accepts null, so a provider can also be
   * cleared.
   */
  private var myDnDProvider: DiagramDnDProvider<*>? = null
  /**
   * Like the tooltip provider, this default relies only on the interface's default methods.
   */
  private var myNewElementSearchProvider: GraphChartNewElementSearchProvider<N, E> = object : GraphChartNewElementSearchProvider<N, E> {}
  /**
   * Each action and contributor list starts empty and is replaced as a whole by its setter, never
   * appended to.
   */
  private var myToolbarActions: MutableList<GraphChartToolbarAction<N, E>> = mutableListOf()
  private var myActionsForNodeRightClick: MutableList<GraphChartNodeRightClickAction<N, E>> = mutableListOf()
  private var myActionsForEdgeRightClick: MutableList<GraphChartEdgeRightClickAction<N, E>> = mutableListOf()
  private var myActionsForCanvasRightClick: MutableList<GraphChartCanvasRightClickAction<N, E>> = mutableListOf()
  private var myCreateNewNodeActions: MutableList<GraphChartCreateNewNodeAction<N, E>> = mutableListOf()
  private var myElementContributors: MutableList<ChooseByNameContributor> = mutableListOf()

  /**
   * The dispatchers are vals, created once per builder, so a listener added before sealing stays
   * in the same dispatcher that later fires events.
   */
  private val myDisposeEventDispatcher: EventDispatcher<GraphChartDisposeListener<N, E>> =
    EventDispatcher.create(GraphChartDisposeListener::class.java)
  private val myCanvasEventDispatcher: EventDispatcher<GraphChartCanvasListener<N, E>> =
    EventDispatcher.create(GraphChartCanvasListener::class.java)
  private val mySelectionEventDispatcher: EventDispatcher<GraphChartSelectionListener<N, E>> =
    EventDispatcher.create(GraphChartSelectionListener::class.java)
  private val myRemoveEventDispatcher: EventDispatcher<GraphChartRemoveListener<N, E>> =
    EventDispatcher.create(GraphChartRemoveListener::class.java)

  /**
   * Never reassigned; it is changed in place through setupChartViewSettings or through the object
   * that getChartViewSettings returns.
   */
  private val myViewSettings: GraphChartMutableViewSettings = GraphChartMutableViewSettingsImpl()
  private var myUiParams: GraphChartUIParams<N, E> = GraphChartUIParams()
  /**
   * Empty context until setDataContext supplies one.
   */
  private var myDataContext: DataContext = DataContext.EMPTY_CONTEXT
  /**
   * Default handler returns false for every drop, so nothing is accepted unless a handler is set.
   */
  private var myDndHandler: GraphChartDragAndDropHandler<N, E> = GraphChartDragAndDropHandler { _, _ -> false }

  /**
   * These internal properties refer to the same dispatcher instances as the private fields, so
   * events fired through them reach listeners registered via the add*Listener methods.
   */
  internal val disposeEventDispatcher: EventDispatcher<GraphChartDisposeListener<N, E>> = myDisposeEventDispatcher

  internal val canvasEventDispatcher: EventDispatcher<GraphChartCanvasListener<N, E>> = myCanvasEventDispatcher

  internal val selectionEventDispatcher: EventDispatcher<GraphChartSelectionListener<N, E>> = mySelectionEventDispatcher

  internal val removeEventDispatcher: EventDispatcher<GraphChartRemoveListener<N, E>> = myRemoveEventDispatcher

  /**
   * Applies a change only while the configuration has not been sealed by [finishSetup].
   */
  private inline fun setProperty(init: () -> Unit): GraphChartConfigurator<N, E> {
    // require throws IllegalArgumentException once sealed, and init is not run, so a late write
    // leaves the stored value unchanged.
    require(!myIsSealed)
    init()
    // Returning the configurator allows setter calls to be chained.
    return this
  }

  override fun getProject(): Project {
    return myProject
  }

  override fun getChartTitle(): String {
    return myTitle
  }

  override fun setChartTitle(title: String): GraphChartConfigurator<N, E> {
    // All setters follow this shape: the assignment runs inside setProperty, so it happens only
    // before finishSetup.
    return setProperty {
      myTitle = title
    }
  }

  override fun getChartIcon(): Icon {
    return myIcon
  }

  override fun setChartIcon(icon: Icon): GraphChartConfigurator<N, E> {
    return setProperty {
      myIcon = icon
    }
  }

  override fun getChartTypeName(): String {
    return myChartTypeName
  }

  override fun setChartTypeName(chartTypeName: String): GraphChartConfigurator<N, E> {
    return setProperty {
      myChartTypeName = chartTypeName
    }
  }

  override fun getGraph(): Network<N, E> {
    return myGraph
  }

  override fun getNodePainter(): GraphChartNodePainter<N, E> {
    return myNodePainter
  }

  override fun setNodePainter(nodePainter: GraphChartNodePainter<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myNodePainter = nodePainter
    }
  }

  override fun getEdgePainter(): GraphChartEdgePainter<N, E> {
    return myEdgePainter
  }

  override fun setEdgePainter(edgePainter: GraphChartEdgePainter<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myEdgePainter = edgePainter
    }
  }

  override fun getGroupNodePainter(): GraphChartGroupNodePainter<N, E> {
    return myGroupNodePainter
  }

  override fun setGroupNodePainter(groupNodePainter: GraphChartGroupNodePainter<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myGroupNodePainter = groupNodePainter
    }
  }

  override fun getTooltipProvider(): GraphChartTooltipProvider<N, E> {
    return myTooltipProvider
  }

  override fun setTooltipProvider(tooltipProvider: GraphChartTooltipProvider<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myTooltipProvider = tooltipProvider
    }
  }

  override fun getDnDProvider(): DiagramDnDProvider<*>? {
    return myDnDProvider
  }

  /**
   * Accepts null, unlike most other setters, matching the nullable field.
   */
  override fun setDnDProvider(provider: DiagramDnDProvider<*>?): GraphChartConfigurator<N, E> {
    return setProperty {
      myDnDProvider = provider
    }
  }

  override fun getNewElementSearchProvider(): GraphChartNewElementSearchProvider<N, E> {
    return myNewElementSearchProvider
  }

  override fun setNewElementSearchProvider(provider: GraphChartNewElementSearchProvider<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myNewElementSearchProvider = provider
    }
  }

  /**
   * Returns the stored list itself, not a copy, so additions made through it show up in the
   * configuration.
   */
  override fun getToolbarActions(): MutableList<GraphChartToolbarAction<N, E>> {
    return myToolbarActions
  }

  override fun setToolbarActions(vararg toolbarActions: GraphChartToolbarAction<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      // toMutableList copies the vararg array, so later changes to a caller's spread array do not
      // reach this list; calling with no arguments leaves an empty list.
      myToolbarActions = toolbarActions.toMutableList()
    }
  }

  override fun getActionsForNodeRightClick(): MutableList<GraphChartNodeRightClickAction<N, E>> {
    return myActionsForNodeRightClick
  }

  override fun setActionsForNodeRightClick(vararg actions: GraphChartNodeRightClickAction<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myActionsForNodeRightClick = actions.toMutableList()
    }
  }

  override fun getActionsForEdgeRightClick(): MutableList<GraphChartEdgeRightClickAction<N, E>> {
    return myActionsForEdgeRightClick
  }

  override fun setActionsForEdgeRightClick(vararg actions: GraphChartEdgeRightClickAction<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myActionsForEdgeRightClick = actions.toMutableList()
    }
  }

  override fun getActionsForCanvasRightClick(): MutableList<GraphChartCanvasRightClickAction<N, E>> {
    return myActionsForCanvasRightClick
  }

  override fun setActionsForCanvasRightClick(vararg actions: GraphChartCanvasRightClickAction<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myActionsForCanvasRightClick = actions.toMutableList()
    }
  }

  override fun getCreateNewNodeActions(): MutableList<GraphChartCreateNewNodeAction<N, E>> {
    return myCreateNewNodeActions
  }

  override fun setCreateNewNodeActions(vararg actions: GraphChartCreateNewNodeAction<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myCreateNewNodeActions = actions.toMutableList()
    }
  }

  override fun getElementContributors(): MutableList<ChooseByNameContributor> {
    return myElementContributors
  }

  override fun setElementContributors(vararg contributors: ChooseByNameContributor): GraphChartConfigurator<N, E> {
    return setProperty {
      myElementContributors = contributors.toMutableList()
    }
  }

  override fun getDisposeListeners(): MutableList<GraphChartDisposeListener<N, E>> {
    // Returns a new list copied from the dispatcher, so adding to or removing from it does not
    // register or unregister anything.
    return myDisposeEventDispatcher.listeners.toMutableList()
  }

  override fun addDisposeListener(
    parent: Disposable?,
    disposeListener: GraphChartDisposeListener<N, E>
  ): GraphChartConfigurator<N, E> {
    // Each add*Listener method delegates to addListener with its own dispatcher; the four differ
    // only in listener type.
    return addListener(parent, disposeListener, myDisposeEventDispatcher)
  }

  override fun getCanvasListeners(): MutableList<GraphChartCanvasListener<N, E>> {
    return myCanvasEventDispatcher.listeners.toMutableList()
  }

  override fun addCanvasListener(
    parent: Disposable?,
    canvasListener: GraphChartCanvasListener<N, E>
  ): GraphChartConfigurator<N, E> {
    return addListener(parent, canvasListener, myCanvasEventDispatcher)
  }

  override fun getSelectionListeners(): MutableList<GraphChartSelectionListener<N, E>> {
    return mySelectionEventDispatcher.listeners.toMutableList()
  }

  override fun addSelectionListener(
    parent: Disposable?,
    selectionListener: GraphChartSelectionListener<N, E>
  ): GraphChartConfigurator<N, E> {
    return addListener(parent, selectionListener, mySelectionEventDispatcher)
  }

  override fun getRemoveListeners(): MutableList<GraphChartRemoveListener<N, E>> {
    return myRemoveEventDispatcher.listeners.toMutableList()
  }

  override fun addRemoveListener(
    parent: Disposable?,
    removeListener: GraphChartRemoveListener<N, E>
  ): GraphChartConfigurator<N, E> {
    return addListener(parent, removeListener, myRemoveEventDispatcher)
  }

  /**
   * Generic over the listener type so one sealed-check and registration path serves all four
   * dispatchers.
   */
  private fun <L : EventListener> addListener(
    parent: Disposable?,
    listener: L,
    eventDispatcher: EventDispatcher<L>
  ): GraphChartConfigurator<N, E> {
    // Wrapped in setProperty so listeners, like other settings, cannot be added after finishSetup.
    return setProperty {
      // Without a parent the listener stays registered until removed explicitly; with a parent,
      // EventDispatcher drops it when that Disposable is disposed.
      if (parent == null) {
        eventDispatcher.addListener(listener)
      }
      else {
        eventDispatcher.addListener(listener, parent)
      }
    }
  }

  override fun getChartViewSettings(): GraphChartMutableViewSettings {
    return myViewSettings
  }

  /**
   * Gives the caller the stored settings object to change instead of replacing it.
   */
  override fun setupChartViewSettings(viewSettingsSetup: Consumer<GraphChartMutableViewSettings>): GraphChartConfigurator<N, E> {
    return setProperty {
      // The consumer runs right away, during this call, not later when the chart is built.
      viewSettingsSetup.accept(myViewSettings)
    }
  }

  override fun getUIParams(): GraphChartUIParams<N, E> {
    return myUiParams
  }

  /**
   * Replaces the whole UI params object; nothing from the earlier value is merged.
   */
  override fun setUIParams(uiParams: GraphChartUIParams<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myUiParams = uiParams
    }
  }

  override fun getDragAndDropHandler(): GraphChartDragAndDropHandler<N, E> {
    return myDndHandler
  }

  /**
   * Swaps out the default handler that declines every drop.
   */
  override fun setDragAndDropHandler(dndHandler: GraphChartDragAndDropHandler<N, E>): GraphChartConfigurator<N, E> {
    return setProperty {
      myDndHandler = dndHandler
    }
  }

  override fun getDataContext(): DataContext {
    return myDataContext
  }

  override fun setDataContext(dataContext: DataContext): GraphChartConfigurator<N, E> {
    // Replaces the default empty context.
    return setProperty {
      myDataContext = dataContext
    }
  }

  override fun finishSetup(): GraphChartConfiguration<N, E> {
    // From here on every setter and add*Listener call throws; calling finishSetup again only sets
    // the flag again.
    myIsSealed = true
    // Returns this same instance, now seen through its read-only configuration type.
    return this
  }

}
