package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.jetbrains.rd.platform.codeWithMe.permissions.PermissionsMode
import com.jetbrains.rdserver.permissions.PermissionAccess
import com.jetbrains.rdserver.permissions.PermissionModel
import java.awt.Color
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList

/** The pieces of the host's popup: the permissions combo box and how its items look. */
object CWMHostPopupHandlerNewUI {
  val GREEN_BUTTON_BG: Color = Color(0x5FB865)
  val GREEN_BUTTON_FG: Color = Color.WHITE

  /** An entry of the combo box that runs something instead of choosing a mode. */
  class ActionItem(val title: String, val action: () -> Unit)

  /** The key held down to show the popup's compact form; none is known here. */
  fun controlKey(): String? = null

  /** The permission modes for the project's guests; choosing one applies it. */
  fun createPermissionsCombobox(event: AnActionEvent, project: Project): ComboBox<Any> {
    val manager = CwmSharedPermissionManager.getInstance(project)
    // Only the three modes are items. A CUSTOM model is not among them, so the box keeps its first
    // item.
    val combobox = ComboBox<Any>(arrayOf<Any>(PermissionsMode.READ_ONLY, PermissionsMode.EDIT_FILES, PermissionsMode.FULL_ACCESS))
    combobox.renderer = PermissionModeRenderer()
    // Set before the listener is added, so the initial selection applies nothing.
    combobox.selectedItem = manager.getProjectPermissionModel(project).toMode()
    combobox.addActionListener {
      // Anything but a mode, such as an ActionItem or no selection, changes nothing.
      val mode = combobox.selectedItem as? PermissionsMode ?: return@addActionListener
      val current = manager.getProjectPermissionModel(project)
      // Only the access levels change; the excluded files are carried over from the current model.
      manager.applyProjectPermissionModel(project, mode.toModel(current.excludedFiles))
    }
    return combobox
  }

  /**
   * Only file, terminal and run access decide the mode; tool window access is not looked at. Any
   * other mix is CUSTOM.
   */
  fun PermissionModel.toMode(): PermissionsMode = when {
    fileAccess == PermissionAccess.FULL && terminalAccess == PermissionAccess.FULL && runAccess == PermissionAccess.FULL -> PermissionsMode.FULL_ACCESS
    fileAccess == PermissionAccess.FULL && terminalAccess == PermissionAccess.DISABLED && runAccess == PermissionAccess.DISABLED -> PermissionsMode.EDIT_FILES
    fileAccess == PermissionAccess.READ_ONLY && terminalAccess == PermissionAccess.DISABLED && runAccess == PermissionAccess.DISABLED -> PermissionsMode.READ_ONLY
    else -> PermissionsMode.CUSTOM
  }

  /**
   * READ_ONLY, and any other mode such as CUSTOM, build the read-only model.
   */
  private fun PermissionsMode.toModel(excludedFiles: List<String>): PermissionModel = when (this) {
    PermissionsMode.FULL_ACCESS -> PermissionModel.create(excludedFiles, PermissionAccess.FULL, PermissionAccess.FULL, PermissionAccess.FULL, PermissionAccess.FULL)
    PermissionsMode.EDIT_FILES -> PermissionModel.create(excludedFiles, PermissionAccess.FULL, PermissionAccess.DISABLED, PermissionAccess.DISABLED, PermissionAccess.READ_ONLY)
    else -> PermissionModel.create(excludedFiles, PermissionAccess.READ_ONLY, PermissionAccess.DISABLED, PermissionAccess.DISABLED, PermissionAccess.READ_ONLY)
  }

  /**
   * The name becomes the title, for example EDIT_FILES becomes "Edit files".
   */
  fun present(mode: PermissionsMode, isSelected: Boolean, index: Int, isLink: Boolean): JComponent =
    item(mode.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }, isSelected).apply { icon = mode.icon }

  fun present(item: ActionItem, isSelected: Boolean): JComponent = item(item.title, isSelected)

  private fun item(title: String, isSelected: Boolean): JLabel = JLabel(title).apply {
    // Opaque only when selected, so an unselected item shows the popup behind it.
    isOpaque = isSelected
    // A bare JList is made only to read the look and feel's list colours.
    val list = JList<Any>()
    background = if (isSelected) list.selectionBackground else list.background
    foreground = if (isSelected) list.selectionForeground else list.foreground
  }
}

/** The start-session part of the popup: the button that starts a session or waits for a guest. */
class PopupHandler(private val project: Project) {
  fun setStartSession(button: javax.swing.JButton) {
    button.isEnabled = true
    button.text = com.intellij.cwm.plugin.CodeWithMeBackendBundle.message("cwm.toolbar.startSession")
  }
}

/** The combo box row of the middle pane. */
internal class MiddlePaneComboRow(private val combobox: ComboBox<Any>, private val outer: PopupHandler) : (com.intellij.ui.dsl.builder.Row) -> Unit {
  override fun invoke(row: com.intellij.ui.dsl.builder.Row) {
    row.cell(combobox)
  }
}

/** The row naming the shared project. */
internal class MiddlePaneProjectRow(private val outer: PopupHandler, private val project: Project) : (com.intellij.ui.dsl.builder.Row) -> Unit {
  override fun invoke(row: com.intellij.ui.dsl.builder.Row) {
    row.label(project.name)
  }
}

/** The row with the start button. */
internal class MiddlePaneOptionsRow(private val outer: PopupHandler) : (com.intellij.ui.dsl.builder.Row) -> Unit {
  override fun invoke(row: com.intellij.ui.dsl.builder.Row) {
    row.button("") {}.applyToComponent { outer.setStartSession(this) }
  }
}
