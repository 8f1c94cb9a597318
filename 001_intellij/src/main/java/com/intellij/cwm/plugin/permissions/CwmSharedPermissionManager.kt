/*
 * Keeps what guests of one project may do: a project-wide permission model, plus per-session
 * models that take precedence over it for their session. Each apply call replaces a model, then
 * calls permissionsChanged on every listener registered through addListener. A listener stays
 * registered until its lifetime ends. The extension turns a model into statistics strings, and the
 * dialog lists the restricted file names it is given.
 */
package com.intellij.cwm.plugin.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.permissions.PermissionAccess
import com.jetbrains.rdserver.permissions.PermissionModel
import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JScrollPane

/** What the guests of a project may do: one model for the project, which each guest gets unless given its own. */
@Service(Service.Level.PROJECT)
class CwmSharedPermissionManager {
  /**
   * A copy-on-write list lets a listener be removed on lifetime termination while a notification
   * loop is iterating, without a ConcurrentModificationException.
   */
  private val listeners = CopyOnWriteArrayList<SharedPermissionManagerListener>()
  /**
   * Volatile, so a model swapped in by applyProjectPermissionModel is seen by readers on other
   * threads. The project parameters of the getter and setter are not read; this service exists
   * once per project.
   */
  @Volatile private var projectModel: PermissionModel =
    PermissionModel.create(emptyList(), PermissionAccess.READ_ONLY, PermissionAccess.DISABLED, PermissionAccess.DISABLED, PermissionAccess.READ_ONLY)
  /**
   * A session with no entry here reads projectModel instead.
   */
  private val clientModels = java.util.concurrent.ConcurrentHashMap<ClientProjectSession, PermissionModel>()

  fun addListener(lifetime: Lifetime, listener: SharedPermissionManagerListener) {
    listeners += listener
    lifetime.onTermination { listeners -= listener }
  }

  fun getProjectPermissionModel(project: Project): PermissionModel = projectModel

  fun applyProjectPermissionModel(project: Project, model: PermissionModel) {
    projectModel = model
    listeners.forEach { it.permissionsChanged() }
  }

  /**
   * For example, session A given its own model reads that one, while session B without one reads
   * the current project model, including any later replacement of it.
   */
  fun getClientPermissionModel(session: ClientProjectSession): PermissionModel = clientModels[session] ?: projectModel

  fun applyClientPermissionModel(session: ClientProjectSession, model: PermissionModel) {
    // Listeners get no argument, so they learn nothing about which session or model changed and
    // must read the models again.
    clientModels[session] = model
    listeners.forEach { it.permissionsChanged() }
  }

  companion object {
    fun getInstance(project: Project): CwmSharedPermissionManager = project.getService(CwmSharedPermissionManager::class.java)
  }
}

/** The permissions as usage statistics: each access by name. */
fun PermissionModel.toStatisticsData(): Map<String, String> = mapOf(
  "files" to fileAccess.name, "terminal" to terminalAccess.name, "run" to runAccess.name, "toolWindows" to toolWindowAccess.name,
  "excludedFiles" to excludedFiles.size.toString())

/** Shows the files hidden from guests. */
class PermissionsFilesDialog(project: Project, private val restrictedFiles: MutableList<String>) : DialogWrapper(project, false) {
  init {
    init()
  }

  override fun createCenterPanel(): JComponent =
    JScrollPane(JList(DefaultListModel<String>().apply { restrictedFiles.forEach { addElement(it) } }))
}
