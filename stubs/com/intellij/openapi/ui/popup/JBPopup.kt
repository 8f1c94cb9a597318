// Stand-in for the platform's popups: a component with the popup's settings; closing it, with OK or not, tells the
// listeners; a key handler gets the key presses of the component that takes focus.
package com.intellij.openapi.ui.popup

import com.intellij.util.BooleanFunction
import java.awt.Dimension
import java.awt.event.InputEvent
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import javax.swing.JComponent

class LightweightWindowEvent(val popup: JBPopup?, val isOk: Boolean)

interface JBPopupListener {
  fun beforeShown(event: LightweightWindowEvent) {}
  fun onClosed(event: LightweightWindowEvent) {}
}

class JBPopup internal constructor(val content: JComponent, private val listeners: List<JBPopupListener>) {
  var isDisposed: Boolean = false
    private set

  fun closeOk(e: InputEvent?) {
    if (isDisposed) return
    isDisposed = true
    listeners.forEach { it.onClosed(LightweightWindowEvent(this, true)) }
  }
}

class ComponentPopupBuilder internal constructor(private val content: JComponent, private val focusComponent: JComponent?) {
  private val listeners = mutableListOf<JBPopupListener>()
  private var keyHandler: BooleanFunction<in KeyEvent>? = null
  private var minSize: Dimension? = null

  /**
   * These setters ignore their values here, while the platform applies them to the popup it
   * builds.
   */
  fun setResizable(value: Boolean): ComponentPopupBuilder = this
  fun setRequestFocus(value: Boolean): ComponentPopupBuilder = this
  fun setMinSize(size: Dimension): ComponentPopupBuilder = apply { minSize = size }
  fun setCancelOnWindowDeactivation(value: Boolean): ComponentPopupBuilder = this
  fun setCancelOnClickOutside(value: Boolean): ComponentPopupBuilder = this
  fun setKeyEventHandler(handler: BooleanFunction<in KeyEvent>): ComponentPopupBuilder = apply { keyHandler = handler }
  fun addListener(listener: JBPopupListener): ComponentPopupBuilder = apply { listeners += listener }

  fun createPopup(): JBPopup {
    minSize?.let { content.minimumSize = it }
    keyHandler?.let { handler ->
      (focusComponent ?: content).addKeyListener(object : KeyAdapter() {
        override fun keyPressed(e: KeyEvent) {
          // The handler's result is dropped here. In the platform, a true result consumes the key.
          handler.`fun`(e)
        }
      })
    }
    return JBPopup(content, listeners.toList())
  }
}

class BalloonBuilder internal constructor(private val html: String) {
  /**
   * The border color and callout are ignored here, as are the icon, colors and hyperlink listener
   * given to createHtmlTextBalloonBuilder; the platform uses them.
   */
  fun setBorderColor(color: java.awt.Color): BalloonBuilder = this
  fun setShowCallout(show: Boolean): BalloonBuilder = this
  fun createBalloon(): Balloon = Balloon("", html)
}

class JBPopupFactory private constructor() {
  enum class ActionSelectionAid { NUMBERING, ALPHA_NUMBERING, MNEMONICS, SPEEDSEARCH }

  fun createActionGroupPopup(title: String?, group: com.intellij.openapi.actionSystem.ActionGroup,
                             context: com.intellij.openapi.actionSystem.DataContext, aid: ActionSelectionAid,
                             showDisabledActions: Boolean): ListPopup {
    // Unlike the platform's popup, this ignores aid and showDisabledActions, and it drops
    // separators rather than showing them.
    val actions = group.getChildren(null).filterNotNull().filter { it !is com.intellij.openapi.actionSystem.Separator }
    // A list of the group's actions; choosing one performs it in the popup's context.
    return ListPopup(object : ListPopupStep<com.intellij.openapi.actionSystem.AnAction> {
      override fun getTitle(): String? = title
      override fun getValues(): List<com.intellij.openapi.actionSystem.AnAction> = actions
      override fun getDefaultOptionIndex(): Int = 0
      override fun getTextFor(value: com.intellij.openapi.actionSystem.AnAction): String = value.templateText.orEmpty()
      override fun getIconFor(value: com.intellij.openapi.actionSystem.AnAction): javax.swing.Icon? = value.templatePresentation.icon
      override fun onChosen(selectedValue: com.intellij.openapi.actionSystem.AnAction, finalChoice: Boolean): PopupStep<*>? {
        selectedValue.actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent.createFromDataContext("popup", null, context))
        return PopupStep.FINAL_CHOICE
      }
    })
  }

  fun createComponentPopupBuilder(content: JComponent, preferableFocusComponent: JComponent?): ComponentPopupBuilder =
    ComponentPopupBuilder(content, preferableFocusComponent)

  fun <T> createListPopup(step: ListPopupStep<T>): ListPopup = ListPopup(step)

  fun createHtmlTextBalloonBuilder(html: String, icon: javax.swing.Icon?, textColor: java.awt.Color?, fillColor: java.awt.Color?,
                                   listener: javax.swing.event.HyperlinkListener?): BalloonBuilder = BalloonBuilder(html)

  /** Where a popup of the data context goes: the top left of the focused component (none here). */
  fun guessBestPopupLocation(dataContext: com.intellij.openapi.actionSystem.DataContext): com.intellij.ui.awt.RelativePoint =
    com.intellij.ui.awt.RelativePoint(javax.swing.JPanel(), java.awt.Point())

  /** The actions of [group] (not its separators) as a list popup; choosing one performs it with [dataContext]. */
  fun createActionGroupPopup(title: String?, group: com.intellij.openapi.actionSystem.ActionGroup, dataContext: com.intellij.openapi.actionSystem.DataContext,
                             showNumbers: Boolean, disposeCallback: Runnable?, maxRowCount: Int): ListPopup {
    // showNumbers, disposeCallback and maxRowCount are ignored here; the platform uses them.
    val actions = group.getChildren(null).filter { it !is com.intellij.openapi.actionSystem.Separator }
    return ListPopup(object : com.intellij.openapi.ui.popup.util.BaseListPopupStep<com.intellij.openapi.actionSystem.AnAction>(title, actions) {
      override fun getTextFor(value: com.intellij.openapi.actionSystem.AnAction): String = value.templateText.orEmpty()
      override fun onChosen(selectedValue: com.intellij.openapi.actionSystem.AnAction, finalChoice: Boolean): PopupStep<*>? = doFinalStep {
        selectedValue.actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent.createFromDataContext("popup", null, dataContext))
      }
    })
  }

  companion object {
    private val instance = JBPopupFactory()

    @JvmStatic
    fun getInstance(): JBPopupFactory = instance
  }
}
