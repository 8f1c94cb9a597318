package com.intellij.database.view

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.psi.DbDataSource
import com.intellij.database.view.structure.DvMutableViewOptions
import com.intellij.database.view.structure.DvTreeNodeRank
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
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath

/**
 * The Database Explorer's screen: a tree whose top nodes are the data sources of the project and the global ones.
 * Its component answers the explorer's data keys, so actions see its selection.
 */
class DatabaseViewPanel(private val project: Project, private val viewOptions: DvMutableViewOptions) : Disposable {
  private val root = DefaultMutableTreeNode()
  private val model = DefaultTreeModel(root)
  private val wrapping = project.service<DatabaseNodeWrappingService>()
  private val copyPasteProvider = DatabaseCopyPasteProvider(this)
  private var toolWindow: ToolWindowEx? = null

  val tree: JTree = JTree(model).apply {
    isRootVisible = false
    showsRootHandles = true
  }

  val component: JComponent = object : SimpleToolWindowPanel(true, true), DataProvider {
    override fun getData(dataId: String): Any? = this@DatabaseViewPanel.getData(dataId)
  }.apply { setContent(JScrollPane(tree)) }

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
    DatabaseView.DATABASE_RELATED_SINGLE_DATA_SOURCE.`is`(dataId) -> relatedDataSources().singleOrNull()
    DatabaseView.DATABASE_TREE_IS_ORIGIN.`is`(dataId) -> true
    else -> null
  }

  fun getSelectedNodes(): JBIterable<BasicNode> =
    JBIterable.from(tree.selectionPaths.orEmpty().mapNotNull { (it.lastPathComponent as DefaultMutableTreeNode).userObject as? BasicNode })

  fun getSelectedElements(): JBIterable<BasicElement> = getSelectedNodes().filter(BasicElement::class.java)

  /** Data sources are the top-level nodes. */
  private fun selectedRanks(): EnumSet<DvTreeNodeRank> =
    EnumSet.noneOf(DvTreeNodeRank::class.java).apply { if (getSelectedNodes().toList().any { it is DataSourceNode }) add(DvTreeNodeRank.TL_ROOT) }

  private fun relatedDataSources(): List<DataSourceNode> = getSelectedNodes().toList().filterIsInstance<DataSourceNode>().distinct()

  fun getCopyPasteProvider(): DatabaseCopyPasteProvider = copyPasteProvider

  fun setupToolWindow(toolWindow: ToolWindowEx) {
    this.toolWindow = toolWindow
  }

  /** Rebuilds the top level from the data source storages, keeping the selection. */
  fun refreshView() {
    val selected = getSelectedNodes().toList()
    root.removeAllChildren()
    val dataSources = DataSourceStorage.getProjectStorage(project).getDataSources() + DataSourceStorage.getStorage().getDataSources()
    for (dataSource in dataSources) {
      root.add(DefaultMutableTreeNode(wrapping.dataSourceNode(dataSource), false))
    }
    model.reload()
    selectNodes(selected)
  }

  fun unwrap(selection: Collection<*>): Collection<BasicNode> = selection.mapNotNull(wrapping::unwrap)

  fun selectNode(node: BasicNode?): Promise<Void?> = selectNodes(listOfNotNull(node))

  @JvmOverloads
  fun selectNodes(nodes: Collection<BasicNode>, focused: Boolean = false, showToolWindow: Boolean = false): Promise<Void?> {
    val paths = nodes.mapNotNull(::pathOf)
    tree.selectionPaths = paths.toTypedArray()
    paths.firstOrNull()?.let(tree::scrollPathToVisible)
    if (showToolWindow) toolWindow?.activate(null)
    if (focused) tree.requestFocusInWindow()
    return Promises.resolvedPromise(null)
  }

  fun collapseNodes(nodes: Collection<BasicNode>) {
    nodes.mapNotNull(::pathOf).forEach(tree::collapsePath)
  }

  private fun pathOf(node: BasicNode): TreePath? =
    root.children().asSequence().map { it as DefaultMutableTreeNode }.firstOrNull { it.userObject == node }?.let { TreePath(it.path) }

  private fun dataSourceNodes(): List<DataSourceNode> =
    root.children().asSequence().mapNotNull { (it as DefaultMutableTreeNode).userObject as? DataSourceNode }.toList()

  /** The state kept in the workspace: the names of the selected data sources. */
  fun getState(): Element = Element("state").apply {
    for (node in relatedDataSources()) addContent(Element(SELECTED).setAttribute("name", node.rawDataSource.name))
  }

  fun loadState(state: Element) {
    val names = state.getChildren(SELECTED).map { (it as Element).getAttributeValue("name") }.toSet()
    selectNodes(dataSourceNodes().filter { it.rawDataSource.name in names })
  }

  /** Points the user at the data source's node, where the schema choice is made. */
  fun showSchemaManagerGotIt(ds: DbDataSource?) {
    if (ds != null) selectNodes(dataSourceNodes().filter { it.rawDataSource.name == ds.name }, showToolWindow = true)
  }

  override fun dispose() {
    toolWindow = null
  }

  private companion object {
    const val SELECTED = "selected"
  }
}
