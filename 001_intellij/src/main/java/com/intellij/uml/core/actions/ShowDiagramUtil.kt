/*
 * Looks up diagram seeds for a show-diagram action and, depending on the result, either opens a
 * diagram or warns that none was found. The seed lookup runs on an async data context under a read
 * action while a progress icon is shown. If seeds are found, the same context and the click point
 * go to the action's `askUserAndOpenDiagram`. If none are found, the warning is an editor hint
 * when the event has an editor, and otherwise a balloon above the guessed popup location.
 */
package com.intellij.uml.core.actions

import com.intellij.codeInsight.hint.HintManagerImpl
import com.intellij.codeInsight.hint.HintUtil
import com.intellij.icons.AllIcons
import com.intellij.ide.ui.IdeUiService
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.Utils
import com.intellij.openapi.application.readAction
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.JBColor
import com.intellij.ui.LightweightHint
import com.intellij.ui.awt.RelativePoint
import com.intellij.uml.utils.DiagramBundle
import com.intellij.util.ui.UIUtil

internal fun invokeShowDiagramAction(
  action: ShowDiagramBase,
  event: AnActionEvent,
  point: RelativePoint
) {
  // The same async context object is used for computing seeds and for opening the diagram, so both
  // steps read from one context.
  val asyncDataContext = IdeUiService.getInstance().createAsyncDataContext(event.dataContext)
  val seeds = Utils.computeWithProgressIcon(asyncDataContext, event.place) {
    readAction { action.getSeeds(asyncDataContext, event.project) }
  }
  // When the seed list is empty, the action's `askUserAndOpenDiagram` is never called.
  if (seeds.isEmpty()) {
    showNoDiagramsFoundBalloon(event)
    return
  }

  action.askUserAndOpenDiagram(seeds, asyncDataContext, point)
}

private fun showNoDiagramsFoundBalloon(e: AnActionEvent) {
  val editor = e.getData(CommonDataKeys.EDITOR)
  // The early return means a warning is shown either as an editor hint or as a balloon, never
  // both.
  if (editor != null) {
    val hint = LightweightHint(HintUtil.createWarningLabel(DiagramBundle.message("popup.content.unable.to.find.diagrams")))
    val flags = 1033
    HintManagerImpl.getInstanceImpl().showEditorHint(hint, editor, 1.toShort(), flags, 0, false)
    return
  }

  val balloon = JBPopupFactory.getInstance()
    .createHtmlTextBalloonBuilder(DiagramBundle.message("popup.content.unable.to.find.diagrams"), AllIcons.General.BalloonWarning,
                                  UIUtil.getToolTipForeground(), UIUtil.getToolTipBackground(), null)
    .setBorderColor(JBColor.border()).setShowCallout(false)
    .createBalloon()
  // Without an editor, the event's data context is the only basis for placing the balloon.
  val point = JBPopupFactory.getInstance().guessBestPopupLocation(e.dataContext)
  val size = balloon.preferredSize
  // shift the balloon so that it is centered over the guessed location
  val pointOnComponent = point.point
  pointOnComponent.translate(size.width / 2, 0)
  val bestPoint = RelativePoint(point.component, pointOnComponent)
  balloon.show(bestPoint, Balloon.Position.above)
}
