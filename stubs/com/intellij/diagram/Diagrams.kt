// Stand-in for the diagram framework's API (the Diagrams plug-in, the host of the diagram files): providers with their
// element managers and data models, the builder of an open diagram, its presentation and selection, data keys.
package com.intellij.diagram

import com.intellij.diagram.extras.DiagramExtras
import com.intellij.diagram.presentation.DiagramState
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.graph.base.Node
import com.intellij.openapi.graph.builder.GraphActionExecutor
import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.builder.NodeGroupDescriptor
import com.intellij.openapi.graph.view.Graph2D
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import java.awt.Color

interface DiagramProviderHolder<T>

/** A kind of diagram (extension point `com.intellij.diagram.Provider`): its elements and how they are shown. */
abstract class DiagramProvider<T> {
  abstract fun getID(): String
  abstract fun getElementManager(): DiagramElementManager<T>
  abstract fun getVfsResolver(): DiagramVfsResolver<T>
  abstract fun createDataModel(project: Project, element: T?, file: VirtualFile?, presentation: DiagramState): DiagramDataModel<T>
  open fun getExtras(): DiagramExtras<T> = DiagramExtras()
  open fun createVisibilityManager(): DiagramVisibilityManager = DiagramVisibilityManager()
  open fun getColorManager(): DiagramColorManager = DiagramColorManager()

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<DiagramProvider<*>> = ExtensionPointName("com.intellij.diagram.Provider")
    @JvmField val DIAGRAM_PROVIDER: DiagramProviderPointName = DiagramProviderPointName(EP_NAME.name)
  }
}

/** The diagram providers' point as the older callers read it: its extensions as an array. */
class DiagramProviderPointName(val name: String) {
  fun getExtensions(): Array<DiagramProvider<*>> = ExtensionPointName<DiagramProvider<*>>(name).extensionList.toTypedArray()
}

/** The nodes and edges a diagram shows, made by its provider. */
abstract class DiagramDataModel<T>(val project: Project, val provider: DiagramProvider<T>) : Disposable {
  abstract fun getNodes(): Collection<DiagramNode<T>>
  abstract fun getEdges(): Collection<DiagramEdge<T>>
  abstract fun addElement(element: T?): DiagramNode<T>?
  abstract fun removeNode(node: DiagramNode<T>)
  abstract fun refreshDataModel()
  open fun getVisibilityManager(): DiagramVisibilityManager = provider.createVisibilityManager()
  open fun getItemOrderingManager(): DiagramItemOrderingManager = DiagramItemOrderingManager()
  open fun getNodeContentManager(): DiagramNodeContentManager = DiagramNodeContentManager()
  override fun dispose() {}
}

/** The editor of a diagram file; shows a loading screen while asked to. */
interface DiagramFileEditor : com.intellij.openapi.fileEditor.FileEditor {
  val builder: DiagramBuilder
  fun setLoading(loading: Boolean)
}

open class VisibilityLevel(val name: String)

/** Which items of a node are shown: none is hidden by visibility here. */
open class DiagramVisibilityManager {
  open fun getCurrentVisibilityLevel(): VisibilityLevel? = null
  open fun getVisibilityLevel(element: Any?): VisibilityLevel? = null
  open fun getComparator(): Comparator<VisibilityLevel?> = Comparator { _, _ -> 0 }
}

fun interface DiagramItemOrdering {
  fun getItemComparator(): Comparator<Any?>
}

/** The order of a node's items: as they come, unless an ordering is chosen. */
open class DiagramItemOrderingManager {
  open fun getCurrentItemOrdering(): DiagramItemOrdering? = null
}

/** Which categories of items a node shows: none are declared by default, so all items show. */
open class DiagramNodeContentManager {
  open fun getContentCategories(): Array<DiagramCategory> = emptyArray()
  open fun getEnabledCategories(): Array<DiagramCategory> = getContentCategories()
  open fun isInCategory(nodeElement: Any?, item: Any?, category: DiagramCategory, builder: DiagramBuilder): Boolean = true
}

abstract class AbstractDiagramElementManager<T> : DiagramElementManager<T> {
  open fun getTitleAttributes(element: T): Int = java.awt.Font.BOLD
}

/** Colors of nodes: the look and feel's. */
open class DiagramColorManager {
  open fun getNodeHeaderColor(builder: DiagramBuilder, node: DiagramNode<*>?): Color = Color(0xE8, 0xEE, 0xF7)
  open fun getNodeForegroundColor(selected: Boolean): Color = if (selected) Color.WHITE else Color.BLACK
  open fun getNodeBackground(project: Project, nodeElement: Any?, selected: Boolean): Color = if (selected) Color(0x33, 0x66, 0x99) else Color.WHITE
}

object DiagramDataKeys {
  @JvmField val GRAPH_BUILDER: Key<DiagramBuilder> = Key.create("Diagram.Builder")
  @JvmField val EDITOR_FILE: Key<VirtualFile> = Key.create("Diagram.EditorFile")
  @JvmField val BUILDER: DataKey<DiagramBuilder> = DataKey.create("Diagram.Builder")
}

object Utils {
  /** The layouter of a diagram's layout kind over the graph's settings: a hierarchic one (grouped for the group layout). */
  @JvmStatic
  fun getLayouter(settings: com.intellij.openapi.graph.settings.GraphSettings, project: Project, layout: com.intellij.diagram.settings.DiagramLayout): com.intellij.openapi.graph.layout.Layouter =
    if (layout == com.intellij.diagram.settings.DiagramLayout.HIERARCHIC_GROUP) com.intellij.openapi.graph.layout.hierarchic.HierarchicGroupLayouter()
    else com.intellij.openapi.graph.layout.hierarchic.HierarchicLayouter()
}

object DiagramAction {
  /** Runs a change of the diagram as one undoable command. */
  @JvmStatic
  fun performCommand(builder: DiagramBuilder, command: Runnable, name: String?, groupId: String?, vararg files: com.intellij.psi.PsiFile) {
    com.intellij.openapi.command.CommandProcessor.getInstance().executeCommand(builder.getProject(), command, name, groupId)
  }
}
