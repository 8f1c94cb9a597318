/*
 * Supplies the clickable component for the HTTP client notification panel in one of two layouts,
 * both driven by a shared boolean property that says whether the what's-new entry should be
 * highlighted. Classic shows a single link that asks the given runner to execute the
 * "HTTPClient.OpenCollection" action, and it restyles itself whenever the property changes. ExpUi
 * builds a one-row UI DSL panel with a what's-new link that is shown only while the property is
 * true, followed by a toolbar-style button for the same collection action.
 */
package com.intellij.httpClient.http.request.notification

import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.ui.RelativeFont
import com.intellij.ui.components.ActionLink
import com.intellij.ui.dsl.builder.panel
import java.awt.Component
import java.util.function.Consumer
import javax.swing.JComponent

internal sealed interface HttpClientNotificationPanelExamplesHyperlinkLabel {
  val component: JComponent

  class Classic(
    actionRunner: Consumer<String>,
    whatsNewNeededProperty: AtomicProperty<Boolean>,
  ) : HttpClientNotificationPanelExamplesHyperlinkLabel {
    private val actionText = RestClientBundle.message("http.request.open.requests.collection.action.toolbar")
    private val actionLink = ActionLink(actionText) {
      actionRunner.accept("HTTPClient.OpenCollection")
    }.apply {
      toolTipText = RestClientBundle.message("action.HTTPClient.OpenCollection.text")
      setDropDownLinkIcon()
    }

    /**
     * Delegates to whatsNewNeededProperty, so each read returns the property's current value
     * rather than a copy.
     */
    private var isWhatsNewNeeded by whatsNewNeededProperty

    init {
      // The listener keeps the link in step with later changes, and the direct call applies the
      // value the property already holds when the object is built.
      whatsNewNeededProperty.afterChange { updateText() }
      updateText()
    }

    override val component: JComponent
      get() {
        return actionLink
      }

    private fun updateText() {
      // With the property true and an action text of "Open", the link reads "*Open" in bold; with
      // it false, it reads "Open" in plain weight.
      if (isWhatsNewNeeded) {
        actionLink.text = "*$actionText"
        RelativeFont.BOLD.install(actionLink)
      }
      else {
        actionLink.text = actionText
        RelativeFont.PLAIN.install(actionLink)
      }
    }
  }

  class ExpUi(whatsNewNeededProperty: AtomicProperty<Boolean>) : HttpClientNotificationPanelExamplesHyperlinkLabel {
    override val component: JComponent = panel {
      row {
        // The handler only invokes the action when the event source is an AWT Component, which it
        // passes as the context for the invocation; other sources are ignored.
        link(RestClientBundle.message("http.request.collection.whats.new")) {
          (it.source as? Component)?.let { component ->
            ActionUtil.invokeAction(
              OpenWhatsNewFileFromLinkAction(),
              component,
              "HttpClient.NotificationPanel",
              null,
              null
            )
          }
        }.visibleIf(whatsNewNeededProperty)

        // The action must be registered, because a null result makes the !! below throw while the
        // panel is being built.
        val action = ActionManager.getInstance().getAction("HTTPClient.OpenCollection")
        val minimumSize = ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE
        cell(
          object : ActionButton(action!!, action.templatePresentation.clone(), "HttpClient.NotificationPanel", minimumSize) {}
        )
      }
    }.apply {
      background = getNewUiPanelBackground()
    }
  }
}
