package com.intellij.database.view

import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.psi.DbDataSource
import com.intellij.database.view.structure.DvMutableViewOptions
import com.intellij.database.view.structure.DvRootNode
import com.intellij.database.view.structure.DvTreeAbstractLayer
import com.intellij.database.view.structure.DvTreeBaseLayer
import com.intellij.database.view.structure.DvTreeCacheLayer
import com.intellij.database.view.structure.DvTreeNodeRank
import com.intellij.database.view.structure.DvTreeStoreyLayer
import com.intellij.database.view.structure.DvTreeStructureLayer
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.util.containers.JBIterable
import org.jdom.Element
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import java.util.EnumSet
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTree
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/**
 * The Database Explorer's screen: a tree whose top nodes are the data sources of the project and the global ones.
 * The tree asks the top of its layers (the base layer, the structure extensions' layer and the cache layer, each over the
 * one below) for each node's children and name.
 * Its component answers the explorer's data keys, so actions see its selection.
 */
class DatabaseViewPanel(private val project: Project, viewOptions: DvMutableViewOptions) : Disposable {
  private val baseLayer = DvTreeBaseLayer(project, viewOptions)
  /**
   * Storeys are sorted by level and each is set on the one below. runningFold keeps the base as
   * the first element, so the list is [base, lower storey, upper storey], the last is the top, and
   * events reach the base first.
   */
  private val layers: List<DvTreeAbstractLayer> = listOf(DvTreeStructureLayer(), DvTreeCacheLayer()).sortedBy { it.level }
    .runningFold<DvTreeStoreyLayer, DvTreeAbstractLayer>(baseLayer) { below, storey -> storey.apply { setup(below) } }
  private val top: DvTreeAbstractLayer get() = layers.last()
  private val model = LayerTreeModel()
  private val wrapping = project.service<DatabaseNodeWrappingService>()
  private val copyPasteProvider = DatabaseCopyPasteProvider(this)
  private var toolWindow: ToolWindowEx? = null
  /**
   * These are the data sources and models of the last refresh; refreshView compares the new ones
   * against them to tell what came, went or changed.
   */
  private var shownModels: Map<RawDataSource, BasicModel?> = emptyMap()

  val tree: JTree = object : JTree(model) {
    // A value that is not a node shows as empty text.
    override fun convertValueToText(value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean): String =
      (value as? BasicNode)?.let(top::presentableNameOf) ?: ""
  }.apply {
    // The root is DvRootNode and stays hidden, so the data sources are the visible top rows, with
    // handles.
    isRootVisible = false
    showsRootHandles = true
  }

  /**
   * Implementing DataProvider is what lets actions read the panel's data keys from this component.
   */
  val component: JComponent = object : SimpleToolWindowPanel(true, true), DataProvider {
    override fun getData(dataId: String): Any? = this@DatabaseViewPanel.getData(dataId)
  }.apply { setContent(JScrollPane(tree)) }

  /**
   * This runs after the properties above, which refreshView needs: layers, model and tree.
   */
  init {
    refreshView()
  }

  fun getData(dataId: String): Any? = when {
    DatabaseView.DATABASE_VIEW_KEY.`is`(dataId) -> DatabaseView.getDatabaseView(project)
    CommonDataKeys.PROJECT.`is`(dataId) -> project
    DatabaseView.DATABASE_NODES.`is`(dataId) -> getSelectedNodes().toList().toTypedArray()
    DatabaseView.DATABASE_ELEMENTS.`is`(dataId) -> getSelectedElements().toList().toTypedArray()
    DatabaseView.DATABASE_NODE_RANKS.`is`(dataId) -> selectedRanks()
    DatabaseView.DATABASE_RELATED_DATA_SOURCES.`is`(dataId) -> relatedDataSources().toTypedArray()
    // This is null unless the selection relates to exactly one data source.
    DatabaseView.DATABASE_RELATED_SINGLE_DATA_SOURCE.`is`(dataId) -> relatedDataSources().singleOrNull()
    DatabaseView.DATABASE_TREE_IS_ORIGIN.`is`(dataId) -> true
    else -> null
  }

  /**
   * Every path ends in a BasicNode, since the model only hands out DvRootNode and the top layer's
   * children.
   */
  fun getSelectedNodes(): JBIterable<BasicNode> = JBIterable.from(tree.selectionPaths.orEmpty().map { it.lastPathComponent as BasicNode })

  fun getSelectedElements(): JBIterable<BasicElement> = getSelectedNodes().filter(BasicElement::class.java)

  /** Data sources are the top-level nodes. */
  private fun selectedRanks(): EnumSet<DvTreeNodeRank> =
    EnumSet.noneOf(DvTreeNodeRank::class.java).apply { if (getSelectedNodes().toList().any { it is DataSourceNode }) add(DvTreeNodeRank.TL_ROOT) }

  /**
   * Each node climbs through the top layer to its first data source node; nodes with none are
   * dropped, and distinct() merges nodes of the same data source.
   */
  private fun relatedDataSources(): List<DataSourceNode> = getSelectedNodes().toList()
    .mapNotNull { node -> generateSequence(node, top::parentOf).filterIsInstance<DataSourceNode>().firstOrNull() }.distinct()

  fun getCopyPasteProvider(): DatabaseCopyPasteProvider = copyPasteProvider

  fun setupToolWindow(toolWindow: ToolWindowEx) {
    this.toolWindow = toolWindow
  }

  /**
   * Tells the layers which data sources came and went since the last refresh and whose models were loaded or replaced
   * (a model loaded again in place counts as a changed data source), and shows the tree anew, keeping the selection.
   */
  fun refreshView() {
    // The selection is read before the reload so it can be set again afterwards.
    val selected = getSelectedNodes().toList()
    val dataSources = baseLayer.dataSources()
    // Added data sources are sent first, then removed ones, then the models of those still
    // present.
    for (added in dataSources - shownModels.keys) layers.forEach { it.onDataSourceAdded(added) }
    for (removed in shownModels.keys - dataSources.toSet()) layers.forEach { it.onDataSourceRemoved(removed, removed.dbms) }
    for (ds in dataSources.filter { it in shownModels }) {
      // !== compares identity. A different model object, including null to a model or back, counts
      // as replaced; the same non-null object counts as a change; null twice sends nothing.
      val (old, new) = shownModels[ds] to ds.model
      if (old !== new) layers.forEach { it.onDataSourceModelReplaced(ds, old, new) }
      else if (new != null) layers.forEach { it.onDataSourceChanged(ds) }
    }
    // This must be updated before the next refresh, which compares against it.
    shownModels = dataSources.associateWith { it.model }
    model.reload()
    // Nodes no longer in the tree are left out by pathOf.
    selectNodes(selected)
  }

  fun unwrap(selection: Collection<*>): Collection<BasicNode> = selection.mapNotNull(wrapping::unwrap)

  fun selectNode(node: BasicNode?): Promise<Void?> = selectNodes(listOfNotNull(node))

  @JvmOverloads
  fun selectNodes(nodes: Collection<BasicNode>, focused: Boolean = false, showToolWindow: Boolean = false): Promise<Void?> {
    // Nodes not under the root are dropped, so an empty result clears the selection.
    val paths = nodes.mapNotNull(::pathOf)
    tree.selectionPaths = paths.toTypedArray()
    paths.firstOrNull()?.let(tree::scrollPathToVisible)
    if (showToolWindow) toolWindow?.activate(null)
    if (focused) tree.requestFocusInWindow()
    // Selecting is already done here, so the promise is returned resolved.
    return Promises.resolvedPromise(null)
  }

  fun collapseNodes(nodes: Collection<BasicNode>) {
    nodes.mapNotNull(::pathOf).forEach(tree::collapsePath)
  }

  /** The path from the root to the node, or null when the node is not in the tree. */
  private fun pathOf(node: BasicNode): TreePath? {
    // Parents are walked through the top layer; reversing puts the root first.
    val path = generateSequence(node, top::parentOf).toList().asReversed()
    // A chain that does not start at DvRootNode means the node is not in the tree.
    return if (path.first() == DvRootNode) TreePath(path.toTypedArray()) else null
  }

  private fun dataSourceNodes(): List<DataSourceNode> = top.childrenOf(DvRootNode).toList().filterIsInstance<DataSourceNode>()

  /** The state kept in the workspace: the names of the selected data sources. */
  fun getState(): Element = Element("state").apply {
    // The data sources are saved by name, so on load every data source with a saved name is
    // selected, however many share it.
    for (node in relatedDataSources()) addContent(Element(SELECTED).setAttribute("name", node.rawDataSource.name))
  }

  fun loadState(state: Element) {
    // Names with no matching data source are ignored.
    val names = state.getChildren(SELECTED).map { (it as Element).getAttributeValue("name") }.toSet()
    selectNodes(dataSourceNodes().filter { it.rawDataSource.name in names })
  }

  /** Points the user at the data source's node, where the schema choice is made. */
  fun showSchemaManagerGotIt(ds: DbDataSource?) {
    if (ds != null) selectNodes(dataSourceNodes().filter { it.rawDataSource.name == ds.name }, showToolWindow = true)
  }

  override fun dispose() {
    toolWindow = null
    // Every layer is cleared, base and storeys alike.
    layers.forEach(DvTreeAbstractLayer::clearAll)
  }

  /** The tree's model: the nodes as the top layer gives them. */
  private inner class LayerTreeModel : TreeModel {
    private val listeners = mutableListOf<TreeModelListener>()

    /**
     * Children are asked of the top layer on every call; getChild and getIndexOfChild each ask
     * again.
     */
    private fun children(parent: Any?): List<BasicNode> = top.childrenOf(parent as BasicNode).toList()

    override fun getRoot(): Any = DvRootNode
    override fun getChild(parent: Any?, index: Int): Any = children(parent)[index]
    /**
     * This count must equal the size of childrenOf, or getChild indexes out of range.
     */
    override fun getChildCount(parent: Any?): Int = top.countRealChildrenOf(parent as BasicNode)
    override fun isLeaf(node: Any?): Boolean = top.isAlwaysLeaf(node as BasicNode)
    override fun getIndexOfChild(parent: Any?, child: Any?): Int = children(parent).indexOf(child)
    override fun valueForPathChanged(path: TreePath?, newValue: Any?) {}
    override fun addTreeModelListener(l: TreeModelListener) { listeners += l }
    override fun removeTreeModelListener(l: TreeModelListener) { listeners -= l }

    fun reload() {
      // A single structure change at the root makes the tree read every node anew.
      val event = TreeModelEvent(this, arrayOf<Any>(DvRootNode))
      // The listeners are copied first, so one may remove itself while it is notified.
      listeners.toList().forEach { it.treeStructureChanged(event) }
    }
  }

  private companion object {
    const val SELECTED = "selected"
  }
}
