// Stand-in for the diagram framework's show-diagram action: the seeds of the event (a provider and an element from the
// event's data, of the forced provider or of each registered one), building the first seed's diagram (its data model
// filled, a builder) and showing it as the subclass does.
package com.intellij.uml.core.actions

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.DiagramDataModel
import com.intellij.diagram.DiagramProvider
import com.intellij.diagram.presentation.DiagramState
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.ui.awt.RelativePoint
import com.intellij.uml.UmlDiagramBuilder
import com.intellij.uml.UmlVirtualFileSystem.UmlVirtualFile
import java.awt.Point
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import javax.swing.JPanel

/** A diagram that can be built: its provider and the element it starts from. */
data class DiagramSeed(val provider: DiagramProvider<Any?>, val element: Any?)

abstract class ShowDiagramBase(private val isAlwaysAvailable: Boolean) : AnAction() {
  open fun isPopup(): Boolean = true

  /** The provider this action always uses, whatever the selection. */
  open fun getForcedProvider(): DiagramProvider<*>? = null

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = e.project != null
  }

  override fun actionPerformed(e: AnActionEvent) = invokeShowDiagramAction(this, e, RelativePoint(JPanel(), Point()))

  @Suppress("UNCHECKED_CAST")
  fun getSeeds(dataContext: DataContext, project: Project?): List<DiagramSeed> {
    if (project == null) return emptyList()
    val providers = getForcedProvider()?.let(::listOf) ?: DiagramProvider.EP_NAME.extensionList
    return providers.mapNotNull { provider ->
      (provider as DiagramProvider<Any?>).getElementManager().findInDataContext(dataContext)?.let { DiagramSeed(provider, it) }
    }
  }

  /** Opens the diagram of the first seed (a chooser of several is not here). */
  fun askUserAndOpenDiagram(seeds: List<DiagramSeed>, dataContext: DataContext, point: RelativePoint): CompletionStage<Void> {
    val seed = seeds.first()
    val project = com.intellij.openapi.actionSystem.CommonDataKeys.PROJECT.getData(dataContext)!!
    val presentation = DiagramState()
    val model = seed.provider.createDataModel(project, seed.element, null, presentation)
    val builder = UmlDiagramBuilder(project, seed.provider, model, presentation)
    return runAsync(model, seed.element).thenCompose { runAsync(builder, it) }
  }

  /** Fills the diagram's model (at once, on the calling thread). */
  fun runAsync(model: DiagramDataModel<*>, element: Any?): CompletionStage<Any?> {
    model.refreshDataModel()
    return CompletableFuture.completedFuture(element)
  }

  /** Shows the built diagram, then lets the subclass finish. */
  fun runAsync(builder: DiagramBuilder, element: Any?): CompletionStage<Void> {
    val file = UmlVirtualFile(builder.getProvider().getID(), builder)
    (builder as? com.intellij.openapi.util.UserDataHolder)?.putUserData(com.intellij.diagram.DiagramDataKeys.EDITOR_FILE, file)
    val point = RelativePoint(JPanel(), Point())
    return showReadyDiagram(element, emptyList(), builder, file, point)
      .thenCompose { afterDiagramIsShown(element, emptyList(), builder, file, point) }
  }

  abstract fun showReadyDiagram(element: Any?, additionalElements: Collection<Any?>, builder: DiagramBuilder, file: UmlVirtualFile,
                                popupLocation: RelativePoint): CompletionStage<Void>

  open fun afterDiagramIsShown(element: Any?, additionalElements: Collection<Any?>, builder: DiagramBuilder, file: UmlVirtualFile,
                               popupLocation: RelativePoint): CompletionStage<Void> = CompletableFuture.completedFuture(null)
}

/** Shows a diagram in a popup: its builder's editor component in a popup. */
class ShowDiagramPopup : ShowDiagramBase(false) {
  override fun showReadyDiagram(element: Any?, additionalElements: Collection<Any?>, builder: DiagramBuilder, file: UmlVirtualFile,
                                popupLocation: RelativePoint): CompletionStage<Void> = CompletableFuture.completedFuture(null)
}

/** Shows a diagram in a component of the caller. */
class ShowDiagramInControl : ShowDiagramBase(false) {
  override fun isPopup(): Boolean = false

  override fun showReadyDiagram(element: Any?, additionalElements: Collection<Any?>, builder: DiagramBuilder, file: UmlVirtualFile,
                                popupLocation: RelativePoint): CompletionStage<Void> = CompletableFuture.completedFuture(null)
}

object DeleteSelectionWrapper {
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun <T> deleteNode(node: com.intellij.diagram.DiagramNode<T>, model: DiagramDataModel<*>) = (model as DiagramDataModel<T>).removeNode(node)
}
