/*
 * Builds the host's session popup: a middle pane with a permissions combobox, a start/copy-link
 * button and a terminate button, and a bottom pane that switches between the user list and an idle
 * message as the session turns on or off. The start/copy button cycles through four looks: start,
 * starting, copied and copy link. Each look is set by its own helper, and every helper writes the
 * same four client properties so no colour from an earlier look stays behind. Coroutines launched
 * on the popup lifetime on the EDT drive the dot animation and the short copied state, so they end
 * with the popup.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.toolbar.CWMNewStartSessionPopup
import com.intellij.cwm.plugin.common.toolbar.RdUserActionGroup
import com.intellij.cwm.plugin.common.users.getClientId
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.cwm.plugin.join.CopyJoinLinkAction
import com.intellij.cwm.plugin.join.ShutdownCodeWithMeAction
import com.intellij.cwm.plugin.options.CodeWithMeEnterpriseConfiguration
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonUI
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.popup.ListSeparator
import com.intellij.ui.SpinningProgressIcon
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.components.panels.Wrapper
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.util.threading.coroutines.launch
import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.SwingConstants
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class CWMHostPopup(
  private val event: AnActionEvent,
  private val project: Project
) : CWMNewStartSessionPopup(event) {
  /**
   * The listener is registered on the popup lifetime, so it goes away with the popup; whether the
   * popup shows is still decided by the superclass.
   */
  override fun beforeShow(): Boolean {
    // Repaint the user list so permission icons follow permission changes
    CwmSharedPermissionManager.getInstance(project).addListener(lifetime, object : SharedPermissionManagerListener {
      override fun permissionsChanged() {
        myUserList.repaint()
      }
    })
    return super.beforeShow()
  }

  /**
   * The same combobox instance is passed to the start button so that starting a session can lock
   * the permission choice until the join link exists.
   */
  override fun createMiddlePane(): JComponent {
    val permissionsCombobox = CWMHostPopupHandlerNewUI.createPermissionsCombobox(event, project)
    return panel {
      row {
        cell(permissionsCombobox)
          .align(AlignX.LEFT)
          .customize(UnscaledGaps(top = 6, left = 20, bottom = 6, right = 12))
          .applyToComponent { isOpaque = false }

        createStartLinkButton(permissionsCombobox)
          .customize(UnscaledGaps(top = 6, bottom = 6, right = 20))
      }

      row {
        createRedButton(CodeWithMeBackendBundle.message("cwm.terminate.session")) {
          ShutdownCodeWithMeAction.terminateSession(project)
        }.customize(UnscaledGaps(top = 6, right = 20, bottom = 6, left = 20))
      }

      // The separator under the buttons is shown only while a session is enabled.
      row {
        cell(createSeparator(ListSeparator(), false))
          .align(Align.FILL)
          .customize(UnscaledGaps(top = 4, right = 0, bottom = 0, left = 0))
          .visibleIf(sessionEnabledProperty)
      }
    }.withMinimumWidth(280).apply { isOpaque = false }
  }

  override fun getCompanyName() = service<CodeWithMeEnterpriseConfiguration>().companyName

  override fun createBottomPane(): JComponent {
    val stateWrapper = Wrapper()

    // The handler runs each time the session-enabled flag changes. An ended session gets a newly
    // built idle panel each time, while an active one reuses myUserList.
    userManager.sessionEnabled.advise(lifetime) { value ->
      if (!value) {
        val stateContent = panel {
          row {
            // No session while the feature setting is on means nobody has joined yet; with the
            // setting off, the message says the feature itself is disabled.
            val idleMessage = if (service<CodeWithMeSystemSettings>().isCodeWithMeEnabled.value) {
              CodeWithMeBackendBundle.message("cwm.label.thereAreNoUsersHere")
            }
            else {
              CodeWithMeBackendBundle.message("cwm.label.codeWithMeIsDisabled")
            }
            // The 30 caps the line length so the message wraps instead of widening the popup.
            text(idleMessage, 30)
              .applyToComponent { foreground = UIUtil.getLabelInfoForeground() }
              .customize(UnscaledGaps(4, 20, 0, 20))
          }

          @Suppress("DialogTitleCapitalization")
          row {
            val linkLabel = LinkLabel<Unit>(
              CodeWithMeCommonBundle.message("cwm.separator.clickToLearnMore"),
              AllIcons.Ide.External_link_arrow
            ) { _, _ ->
              BrowserUtil.browse(CodeWithMeCommonBundle.message("cwm.help.enableDisable.url"))
            }.apply {
              horizontalTextPosition = SwingConstants.LEFT
            }
            cell(linkLabel)
              .customize(UnscaledGaps(top = 6, right = 20, bottom = 8, left = 20))
          }
        }.apply {
          isOpaque = false
        }
        stateWrapper.setContent(stateContent)
      }
      else {
        stateWrapper.setContent(myUserList)
      }

      // Repacking resizes the popup to the swapped content, but only once it is on screen.
      if (isVisible) {
        pack(true, true)
      }
    }

    return stateWrapper
  }

  /**
   * The label text comes from the superclass, but the icon is replaced by the one for the client's
   * permission mode. The !! throws if the user's client id has no project session.
   */
  override fun getUserState(rdActionGroup: RdUserActionGroup): Pair<String, Icon?> {
    val manager = CwmSharedPermissionManager.getInstance(project)
    val clientPermissionModel = manager.getClientPermissionModel(ClientSessionsManager.getProjectSession(
      project, rdActionGroup.user.getClientId())!!)
    return super.getUserState(rdActionGroup).first to with(CWMHostPopupHandlerNewUI) { clientPermissionModel.toMode() }.icon
  }

  /**
   * A click copies the link and flashes the copied look when a session is running; otherwise it
   * starts one. The starting look is picked from the current session state.
   */
  private fun Row.createStartLinkButton(combobox: ComboBox<Any>): Cell<JButton> {
    return button("") {
      val button = it.source as JButton
      if (userManager.sessionEnabled.value) {
        CopyJoinLinkAction.copyLink(project)
        showLinkCopiedAnimation(button)
      }
      else {
        startSession(button, combobox)
      }
    }.applyToComponent {
      if (userManager.sessionEnabled.value) {
        setCopyLink(this)
      }
      else {
        setStartSession(this)
      }
      // Only the switch to off is handled here: the button goes back to the start look. The switch
      // to copy link arrives through the createJoinLink callback in startSession.
      sessionEnabledProperty.afterChange { value ->
        if (!value) {
          setStartSession(this)
        }
      }
      // The button is not focusable, so clicking it moves no keyboard focus into it.
      isFocusable = false
    }.align(AlignX.FILL)
  }

  /**
   * The combobox and button stay disabled from the click until createJoinLink calls back. Then the
   * button shows the copied look and the combobox is enabled again.
   */
  private fun startSession(button: JButton, combobox: ComboBox<Any>) {
    combobox.isEnabled = false
    setSessionStarting(button)

    BackendJoinLinkManager.getInstance(project).createJoinLink {
      showLinkCopiedAnimation(button)
      combobox.isEnabled = true
    }
  }

  /**
   * The copied look lasts 800 ms before the copy-link look returns. For example, a click at t=0
   * shows the copied text until t=0.8 s. The delay runs on the popup lifetime, so closing the
   * popup cancels the reset.
   */
  private fun showLinkCopiedAnimation(button: JButton) {
    setLinkCopied(button)
    lifetime.launch(Dispatchers.EDT) {
      delay(800.milliseconds)
      setCopyLink(button)
    }
  }

  /**
   * The copied look is the only one that sets the green background and foreground. The other looks
   * clear them back to null.
   */
  private fun setLinkCopied(button: JButton) {
    button.isEnabled = true
    button.icon = null
    button.text = CodeWithMeBackendBundle.message("cwm.toolbar.linkCopied")
    button.putClientProperty("JButton.backgroundColor", CWMHostPopupHandlerNewUI.GREEN_BUTTON_BG)
    button.putClientProperty("Button.default.focusedBackground", CWMHostPopupHandlerNewUI.GREEN_BUTTON_BG)
    button.putClientProperty("Button.default.foreground", CWMHostPopupHandlerNewUI.GREEN_BUTTON_FG)
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  private fun setCopyLink(button: JButton) {
    button.isEnabled = true
    button.icon = AllIcons.CodeWithMe.CwmInvite
    button.text = CodeWithMeBackendBundle.message("cwm.toolbar.copyJoinLink")
    button.putClientProperty("JButton.backgroundColor", null)
    button.putClientProperty("Button.default.focusedBackground", null)
    button.putClientProperty("Button.default.foreground", null)
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  /**
   * The button is disabled while starting, so repeated clicks cannot start a second session.
   */
  private fun setSessionStarting(button: JButton) {
    button.isEnabled = false
    button.icon = SpinningProgressIcon()
    button.text = CodeWithMeBackendBundle.message("cwm.toolbar.sessionStarting")
    button.putClientProperty("JButton.backgroundColor", null)
    button.putClientProperty("Button.default.focusedBackground", null)
    button.putClientProperty("Button.default.foreground", null)
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  // The dots of the start text, until the button shows something else
  private var startSessionAnimation: Job? = null

  /**
   * Any earlier dot loop is cancelled first, so two loops never toggle the same text.
   */
  private fun setStartSession(button: JButton) {
    val text = CodeWithMeBackendBundle.message("cwm.toolbar.startSession")
    button.text = text

    startSessionAnimation?.cancel()
    startSessionAnimation = lifetime.launch(Dispatchers.EDT) {
      // The loop keeps going only while the text still begins with the start text. Once another
      // look replaces it, for example with the starting text, the loop ends by itself. Traced:
      // "Start" becomes "Start..." after the first pass, then "Start" again one second later, and
      // so on.
      while (!isDisposed && button.text.startsWith(text)) {
        button.text = if (button.text == "$text...") text else "$text..."
        delay(1.seconds)
      }
    }

    button.isEnabled = true
    // The tooltip is set here but is not cleared by the other looks.
    button.toolTipText = CodeWithMeBackendBundle.message("cwm.toolbar.noOnePressed")
    button.icon = null
    button.putClientProperty("JButton.backgroundColor", null)
    button.putClientProperty("Button.default.focusedBackground", null)
    button.putClientProperty("Button.default.foreground", null)
    // This is the only look that turns on the default button style. The copied, copy-link and
    // starting looks set it to null.
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, true)
  }
}
