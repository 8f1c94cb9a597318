/*
 * A modal dialog lets the user choose one of four centrality measures plus edge options, and hands
 * the choice back through a `CompletableFuture`. `showAsync` schedules `show()` with `invokeLater`
 * and returns the future at once. OK completes the future with a measure built from the private
 * view model, and cancel cancels it. The UI DSL panel binds the radio group and the checkboxes to
 * that view model.
 */
package com.intellij.uml.core.actions.analysis

import com.intellij.diagram.util.DiagramAlgorithmsService
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.bind
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.uml.utils.DiagramBundle
import java.util.concurrent.CompletableFuture
import javax.swing.Action
import javax.swing.JComponent

class DiagramMeasureCentralityDialog internal constructor(project: Project) : DialogWrapper(project) {
  /**
   * This future is settled only in `doOKAction` (completed) or `doCancelAction` (cancelled).
   * Callers that wait on it therefore get a cancellation exception when the dialog is dismissed.
   */
  private val myShowFuture = CompletableFuture<DiagramAlgorithmsService.CentralityMeasureType?>()
  private val myViewModel: MyViewModel = MyViewModel()

  init {
    // `myViewModel` is declared above this block, so it is already set when `init()` builds the
    // panel and its bindings read it.
    init()
    title = DiagramBundle.message("dialog.diagram.measure.centrality")
  }

  fun showAsync(): CompletableFuture<DiagramAlgorithmsService.CentralityMeasureType?> {
    ApplicationManager.getApplication().invokeLater {
      show()
    }
    return myShowFuture
  }

  override fun doOKAction() {
    // The super call runs before the view model is read, so the values bound from the panel are
    // applied first.
    super.doOKAction()
    myShowFuture.complete(myViewModel.getCentralityMeasureType())
  }

  override fun doCancelAction() {
    super.doCancelAction()
    myShowFuture.cancel(true)
  }

  /**
   * The dialog opens with degree centrality selected and all three edge options enabled.
   */
  private data class MyViewModel(
    var centralityType: Class<*> = DiagramAlgorithmsService.CentralityMeasureType.DegreeCentrality::class.java,
    var considerIncomingEdges: Boolean = true,
    var considerOutgoingEdges: Boolean = true,
    var considerEdgeDirections: Boolean = true
  ) {
    /**
     * Maps the selected class to a measure instance. Only degree centrality uses the incoming and
     * outgoing flags; the other three use only `considerEdgeDirections`. For example,
     * `GraphCentrality` with directions off yields `GraphCentrality(false)`. Any class outside the
     * four listed throws, but the radio group offers only those four.
     */
    fun getCentralityMeasureType(): DiagramAlgorithmsService.CentralityMeasureType {
      return when (centralityType) {
        DiagramAlgorithmsService.CentralityMeasureType.DegreeCentrality::class.java -> DiagramAlgorithmsService.CentralityMeasureType.DegreeCentrality(
          considerIncomingEdges, considerOutgoingEdges
        )

        DiagramAlgorithmsService.CentralityMeasureType.GraphCentrality::class.java -> DiagramAlgorithmsService.CentralityMeasureType.GraphCentrality(
          considerEdgeDirections
        )

        DiagramAlgorithmsService.CentralityMeasureType.NodeBetweenness::class.java -> DiagramAlgorithmsService.CentralityMeasureType.NodeBetweenness(
          considerEdgeDirections
        )

        DiagramAlgorithmsService.CentralityMeasureType.ClosenessCentrality::class.java -> DiagramAlgorithmsService.CentralityMeasureType.ClosenessCentrality(
          considerEdgeDirections
        )

        else -> throw IllegalStateException("Unknown centrality type: $centralityType")
      }
    }
  }

  override fun createCenterPanel(): JComponent {
    val contentPanel = panel {
      buttonsGroup(DiagramBundle.message("dialog.diagram.measure.centrality")) {
        // The list order sets the display order. Each measure gets a radio row followed by a row
        // holding its description.
        for (centralityType: Class<out DiagramAlgorithmsService.CentralityMeasureType> in listOf(
          DiagramAlgorithmsService.CentralityMeasureType.DegreeCentrality::class.java,
          DiagramAlgorithmsService.CentralityMeasureType.GraphCentrality::class.java,
          DiagramAlgorithmsService.CentralityMeasureType.NodeBetweenness::class.java,
          DiagramAlgorithmsService.CentralityMeasureType.ClosenessCentrality::class.java
        )) {

          row {
            radioButton(
              DiagramAlgorithmsService.getCentralityMeasureName(centralityType),
              centralityType
            )
          }

          row(null) {
            rowComment(
              DiagramAlgorithmsService.getCentralityMeasureDescription(centralityType),
            )
          }
        }
      }.bind({ myViewModel.centralityType }, { myViewModel.centralityType = it })

      // All three checkboxes stay visible whichever measure is chosen, even though each measure
      // reads only some of them.
      row {
        checkBox(
          DiagramBundle.message("dialog.diagram.measure.centrality.consider.incoming.edges")
        ).bindSelected({ myViewModel.considerIncomingEdges }, { myViewModel.considerIncomingEdges = it })

        checkBox(
          DiagramBundle.message("dialog.diagram.measure.centrality.consider.outgoing.edges")
        ).bindSelected({ myViewModel.considerOutgoingEdges }, { myViewModel.considerOutgoingEdges = it })

        checkBox(
          DiagramBundle.message("dialog.diagram.measure.centrality.consider.edge.directions")
        ).bindSelected({ myViewModel.considerEdgeDirections }, { myViewModel.considerEdgeDirections = it })
      }
    }

    return contentPanel
  }

  override fun getOKAction(): Action {
    val okAction = super.getOKAction()
    // Only the OK button's label is replaced; the action's behaviour is unchanged.
    okAction.putValue(Action.NAME, DiagramBundle.message("dialog.diagram.centrality.measure.button.title"))
    return okAction
  }
}
