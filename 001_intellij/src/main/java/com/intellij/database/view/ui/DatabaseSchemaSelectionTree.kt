/*
 * Builds a searchable Swing tree of the project's data sources, grouped into folders by group
 * name, with the namespaces of each data source's model below it, and places it in a panel with a
 * search field and a filter toggle. FilteringTree builds the structure through getChildren, which
 * picks a branch by the node's user object: the storage root, a group-path string, a data source
 * or a model element. The shared `filtered` flag is flipped by the toggle, which then calls
 * rebuildTree. While it is on, data sources are narrowed to the given DBMS set and namespaces to
 * the introspection scope. Row backgrounds use the data source color, found by walking the cached
 * tree nodes upward, and createPopup shows the panel as a popup that reports a selection on a
 * plain Enter or a double click.
 */
package com.intellij.database.view.ui

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceSchemaMapping
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.psi.DbPresentation
import com.intellij.database.util.DbImplUtil
import com.intellij.database.view.DatabaseColorManager
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.FilteringTree
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.tree.TreePathBackgroundSupplier
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.tree.TreeUtil
import java.awt.BorderLayout
import java.awt.Color
import java.util.function.Supplier
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.util.ui.JBUI
import java.awt.Dimension
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

/**
 * The root's user object is the project's DataSourceStorage, so the first getChildren call lists
 * the top-level groups and the ungrouped data sources.
 */
class DatabaseSchemaSelectionTree(val project: Project, val dbmses: Set<Dbms>)
  : FilteringTree<DefaultMutableTreeNode, Any>(MyInnerTree(), DefaultMutableTreeNode(DataSourceStorage.getProjectStorage(project))), TreePathBackgroundSupplier {

  val panel: JPanel = JPanel(BorderLayout())
  /**
   * Read by isSelected, filterIfNeeded and applyFilter; it starts as true, so the first build is
   * already filtered.
   */
  var filtered = true

  init {
    (getTree() as? MyInnerTree)?.setColorSupplier(this)
    tree.setCellRenderer(object : ColoredTreeCellRenderer() {
      override fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
        val obj = (value as? DefaultMutableTreeNode)?.getUserObject()
        // getText gives null for unknown objects, which then render as empty text.
        append(getText(obj) ?: "")
        icon = when (obj) {
          is LocalDataSource -> obj.icon
          is BasicElement -> DbPresentation.getIcon(obj)
          is String -> AllIcons.Nodes.Folder
          else -> null
        }
      }
    })
    tree.visibleRowCount = 10
    // The hidden root is the storage itself, so the top-level groups and data sources appear as
    // the first visible rows.
    tree.isRootVisible = false

    val actions = arrayOf<AnAction>(object : ToggleAction(Supplier { "&Filter" }, AllIcons.General.Filter), DumbAware {
      override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

      override fun isSelected(e: AnActionEvent): Boolean = filtered

      override fun setSelected(e: AnActionEvent, state: Boolean) {
        filtered = state
        rebuildTree()
      }

      init {
        // Registers the mnemonic taken from "&Filter" on the tree, so the toggle works while the
        // tree has focus.
        ActionUtil.getMnemonicAsShortcut(this)?.let { registerCustomShortcutSet(it, tree) }
      }
    })
    val toolbar = ActionManager.getInstance().createActionToolbar("toolbar", DefaultActionGroup(*actions), true)
    toolbar.targetComponent = tree
    toolbar.reservePlaceAutoPopupIcon = false

    panel.add(ScrollPaneFactory.createScrollPane(tree), BorderLayout.CENTER)

    val searchPanel = JPanel(BorderLayout())
    searchPanel.add(installSearchField(), BorderLayout.CENTER)
    searchPanel.add(toolbar.component, BorderLayout.EAST)

    panel.add(searchPanel, BorderLayout.NORTH)

    // Runs only after the panel is assembled, so the first structure is built with the renderer
    // and filter state in place.
    rebuildTree()
  }

  fun rebuildTree() {
    searchModel.updateStructure()
  }

  override fun getNodeClass(): Class<out DefaultMutableTreeNode> = DefaultMutableTreeNode::class.java
  override fun createNode(element: Any): DefaultMutableTreeNode = DefaultMutableTreeNode(element)
  override fun getChildren(element: Any): Iterable<Any> {
    return when (element) {
      is DataSourceStorage -> {
        // An empty prefix yields the top-level group names and the data sources that have no
        // group.
        getGrouped(filterIfNeeded(element.getDataSources()), "")
      }
      is String -> {
        // A group path reads the data sources again from the project storage and applies the same
        // DBMS filter before grouping under that prefix.
        getGrouped(filterIfNeeded(DataSourceStorage.getProjectStorage(project).getDataSources()), element)
      }
      is LocalDataSource -> (element.getModel() as? BasicModel)?.root?.children?.let { applyFilter(it, element) } ?: emptyList()
      is BasicElement -> {
        // Deeper elements find their owning data source through their tree ancestors, because its
        // introspection scope decides which namespaces pass.
        applyFilter(element.getChildren(), getDataSource(element))
      }
      else -> {
        emptyList()
      }
    }
  }

  // Sub-groups directly below the prefix come first as folder names, then the data sources of the prefix group itself
  private fun getGrouped(c: List<LocalDataSource>, prefix: String): Iterable<Any> {
    val dss = mutableSetOf<LocalDataSource>()
    val prefixes = mutableSetOf<String>()
    val longPrefix = if (prefix.isEmpty()) "" else prefix + "/"
    val pLen = longPrefix.length
    for (ds in c) {
      val gr = ds.groupName ?: ""
      if (gr == prefix) {
        dss.add(ds)
      } else if (gr.startsWith(longPrefix)) {
        // With prefix "a" the longPrefix is "a/" and pLen is 2. Group "a" goes to dss, "a/b" and
        // "a/b/c" both add "a/b" (the cut is at the next slash, or at the end), and "ab" is
        // skipped. The sets drop duplicates.
        val idx = gr.indexOf("/", pLen)
        val e = if (idx != -1) idx else gr.length
        prefixes.add(gr.substring(0, e))
      }
    }
    return JBIterable.from<Any>(prefixes).append(dss)
  }

  private fun getDataSource(element: Any): LocalDataSource? {
    // Returns null when the element has no cached node yet, or when no ancestor holds a data
    // source.
    return generateSequence(searchModel.getCachedNode(element)) { it.parent as? DefaultMutableTreeNode }
      .mapNotNull { node -> node.userObject as? LocalDataSource }
      .firstOrNull()
  }

  private fun applyFilter(children: JBIterable<out BasicElement>, ds: LocalDataSource?): JBIterable<BasicNamespace> {
    // Only namespaces are kept, so other element kinds never appear as rows.
    val base = children.filter(BasicNamespace::class.java)
    if (!filtered) return base
    val scope = DbImplUtil.getIntrospectionScope(ds)
    return base.filter { DataSourceSchemaMapping.matches(scope, it) }
  }

  private fun filterIfNeeded(c: List<LocalDataSource>): List<LocalDataSource> {
    // With the toggle off or an empty DBMS set, every data source is shown.
    if (!filtered || dbmses.isEmpty()) return c
    val list = c.filter { dbmses.contains(it.getDbms()) }
    // If no data source matches the DBMS set, the full list is kept, so this filter alone never
    // empties the tree.
    return if (list.isEmpty()) c else list
  }

  @NlsSafe
  protected fun getText(obj: Any?): String? {
    return when (obj) {
      is LocalDataSource -> obj.name
      is BasicElement -> obj.name
      is String -> obj.lastIndexOf("/").let { if (it == -1) obj.toString() else obj.substring(it + 1) }
      else -> null
    }
  }

  override fun getPathBackground(path: TreePath, row: Int): Color? {
    return when (val obj = TreeUtil.getLastUserObject(path)) {
      is LocalDataSource -> DatabaseColorManager.getColor(project, obj)
      is BasicElement -> DatabaseColorManager.getColor(project, getDataSource(obj))
      else -> null
    }
  }
}

fun DatabaseSchemaSelectionTree.createPopup(onSelect: () -> Unit): JBPopup {
  val ps = panel.preferredSize
  // Caps the width at 300 scaled pixels while keeping the preferred height.
  panel.preferredSize = Dimension(ps.width.coerceAtMost(JBUI.scale(300)), ps.height)
  // Declared first so the key handler and mouse listener can refer to the popup that the builder
  // creates.
  lateinit var popup: JBPopup
  popup = JBPopupFactory.getInstance()
    .createComponentPopupBuilder(panel, tree)
    .setResizable(true)
    .setRequestFocus(true)
    .setMinSize(JBUI.size(100, 100))
    .setCancelOnWindowDeactivation(true)
    .setCancelOnClickOutside(true)
    .setKeyEventHandler { e ->
      // a plain Enter confirms the selection
      if (e != null && e.id == KeyEvent.KEY_PRESSED && e.keyCode == KeyEvent.VK_ENTER && e.modifiers == 0) {
        e.consume()
        // closeOk closes the popup as confirmed, which makes onClosed call onSelect.
        popup.closeOk(e)
        return@setKeyEventHandler true
      }
      return@setKeyEventHandler false
    }
    .addListener(object : JBPopupListener {
      override fun onClosed(event: LightweightWindowEvent) {
        // Closes from a click outside or from window deactivation are not OK closes, so onSelect
        // is skipped for them.
        if (!event.isOk) return
        onSelect()
      }
    })
    .createPopup()
  tree.addMouseListener(object : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent?) {
      // Any double click in the tree confirms, whichever row is under the pointer.
      if (e == null || e.clickCount != 2) return
      e.consume()
      popup.closeOk(e)
    }
  })
  return popup
}
