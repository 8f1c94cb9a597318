package com.intellij.cwm.plugin.vcs

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.LocalChangeList
import java.awt.Color
import java.awt.Component
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import javax.swing.Icon

/** The host's VCS options: whether each guest's changes go to a change list of its own. */
@Service
class HostVcsAppSettings {
  /**
   * Off until set.
   */
  var createChangeListsForGuestChanges: Boolean = false

  companion object {
    fun getInstance(): HostVcsAppSettings = service()
  }
}

/** The change lists made for the guests' changes, one a guest, named after its client. */
@Service(Service.Level.PROJECT)
class BackendChangeListManager(private val project: Project) {
  /** The change list of [clientId], made when first asked for; none while change lists are off. */
  fun createChangeListFor(clientId: ClientId): LocalChangeList? {
    val manager = ChangeListManager.getInstance(project)
    // Null when change lists are off, so callers must handle having no list.
    if (!manager.areChangeListsEnabled()) return null
    // One list for each client: a client with value "abc" gets "Changes by abc".
    val name = "Changes by ${clientId.value}"
    // Locking the manager makes find-then-add one step among callers, so two first calls for a
    // client add only one list.
    return synchronized(manager) { manager.findChangeList(name) ?: manager.addChangeList(name) }
  }

  companion object {
    fun getInstance(project: Project): BackendChangeListManager = project.getService(BackendChangeListManager::class.java)
  }
}

/** A user's initial in a circle of the user's colour. */
class UserIcon(private val name: String, private val background: Color, private val foreground: Color) : Icon {
  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    // A copy, so the hint, colour and font set here do not leak into the caller's Graphics; it is
    // disposed at the end.
    val g2d = g.create() as Graphics2D
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g2d.color = background
    g2d.fillOval(x, y, iconWidth, iconHeight)
    g2d.color = foreground
    // Two thirds of the height in integer arithmetic: 16 * 2 / 3 = 10.
    g2d.font = Font(Font.DIALOG, Font.BOLD, iconHeight * 2 / 3)
    val initial = name.take(1).uppercase()
    val metrics = g2d.fontMetrics
    // Centred in the 16-pixel box: the baseline sits where the glyph's ascent-minus-descent is
    // centred vertically.
    g2d.drawString(initial, x + (iconWidth - metrics.stringWidth(initial)) / 2, y + (iconHeight + metrics.ascent - metrics.descent) / 2)
    g2d.dispose()
  }

  override fun getIconWidth(): Int = 16
  override fun getIconHeight(): Int = 16
}
