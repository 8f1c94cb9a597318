/*
 * Builds a one-row panel that starts a connection test for a data source and shows its outcome: a
 * status icon, the DBMS name and version as a gray clickable label, and a mini toolbar holding the
 * controller's reset action when one exists. The init block builds the row, captures the icon and
 * text labels, and then calls update with the test manager's current info. Later results arrive
 * through update. Clicking the gray label opens the details popup anchored at the label's top-left
 * corner.
 */
package com.intellij.database.dataSource.ui

import com.intellij.database.Dbms
import com.intellij.database.DatabaseBundle
import com.intellij.database.dataSource.DataSourceConfigurable
import com.intellij.database.dataSource.DataSourceInfo
import com.intellij.database.util.Version
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.components.labels.LinkListener
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.text.nullize
import com.intellij.util.ui.JBUI
import java.awt.Color
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JLabel

class DataSourceTestConnectionComponent(val configurable: DataSourceConfigurable) {
  val component: JComponent
  private val statusIcon: JLabel
  private val statusText: LinkLabel<*>
  /**
   * Stays false during the init block's own call to update, so building the panel never opens the
   * details popup.
   */
  private var built = false

  init {
    // the row builder hands the created labels back through these
    var iconLbl: JLabel? = null
    var statusLbl: LinkLabel<*>? = null
    component = panel {
      row {
        link(DatabaseBundle.message("DataSourceTestConnectionPanel.test.connection")) {
          configurable.controller.testConnection(null)
        }.gap(RightGap.SMALL)
        icon(AllIcons.RunConfigurations.TestPassed).applyToComponent { iconLbl = this }.gap(RightGap.SMALL)
        cell(GrayLabel("", null) { _, _ ->
          showDetails(getInfo())
        }).applyToComponent { statusLbl = this }
        val group = DefaultActionGroup()
        // The reset action is optional; when the controller returns null, the toolbar is created
        // with an empty group.
        configurable.controller.createResetAction(configurable)?.let {
          group.add(it)
        }
        val toolbar = ActionManager.getInstance().createActionToolbar("toolbar", group, true)
        toolbar.apply {
          setMiniMode(true)
          // Actions in the toolbar take their data context from the configurable's preferred
          // focused component.
          targetComponent = configurable.preferredFocusedComponent
        }
        cell(toolbar.getComponent()).align(AlignX.RIGHT)
      }
    }
    // Fails fast if the row builder did not hand a label back through the captured variables.
    statusIcon = checkNotNull(iconLbl)
    statusText = checkNotNull(statusLbl)
    component.border = DriverInstantiateComponent.topPanelBorder
    update(getInfo())
    built = true
  }

  private fun getInfo(): DataSourceTestConnectionManager.TestInfo {
    return configurable.testConnectionManager.getInfo(null)
  }

  private fun showDetails(info: DataSourceTestConnectionManager.TestInfo) {
    configurable.testConnectionManager.showDetails(RelativePoint.getNorthWestOf(statusText), info)
  }

  fun update(info: DataSourceTestConnectionManager.TestInfo) {
    val dbi: DataSourceInfo = configurable.databaseInfo
    statusIcon.setIcon(info.icon)
    val title = dbi.databaseVersion.name.nullize()
    val dbms = dbi.dbms
    // the reported version name is only used when the DBMS itself is not known
    val name = (if (dbms == Dbms.UNKNOWN || dbms == null) title else null) ?: dbms?.displayName ?: ""
    // Appends the exact version unless it equals Version.ZERO, in which case only the name and a
    // trailing space remain. With a null DBMS, a blank version name and a zero version, the text
    // is a single space.
    statusText.setText(name + " " + (dbi.exactVersion.takeIf { it != Version.ZERO } ?: ""))
    // Details pop up on their own only once the component is built and the test produced a status,
    // and never in unit test mode, where no popup can be shown.
    if (built && info.status != null && !ApplicationManager.getApplication().isUnitTestMode) showDetails(info)
  }

  /**
   * Link label drawn in the disabled foreground color that switches to the normal label color only
   * on hover. Active and visited states reuse the gray, and the label is focusable so the keyboard
   * can reach it.
   */
  class GrayLabel(text: String?, icon: Icon?, aListener: LinkListener<Any?>?) : LinkLabel<Any?>(text, icon, aListener) {
    init {
      isFocusable = true
    }
    override fun getActive(): Color {
      return normal
    }

    override fun getNormal(): Color {
      return JBUI.CurrentTheme.Label.disabledForeground(false)
    }

    override fun getHover(): Color {
      return JBUI.CurrentTheme.Label.foreground()
    }

    override fun getVisited(): Color {
      return normal
    }
  }
}
