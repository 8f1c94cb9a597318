/*
 * Lets the user edit the project's excluded files in a dialog, stores a new permission model built
 * from the edited list, then runs another registered action with the same event.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.PermissionsFilesDialog
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.permissions.PermissionModel

// Each char is XOR-ed with the seed and a key that repeats over the key table.
private fun decode(encoded: String, seed: Int, keys: IntArray): String {
  val chars = encoded.toCharArray()
  for (i in chars.indices) {
    chars[i] = (chars[i].code xor (seed xor keys[i % keys.size])).toChar()
  }
  return String(chars).intern()
}

private class PermissionsFilesAction(
  private val project: Project,
  private val event: AnActionEvent,
) : () -> Unit {

  /**
   * Decoded once per instance by the file's decode helper; names the action run at the end of
   * invoke.
   */
  private val actionId: String = decode("", 121, intArrayOf(45, 25, 51, 50, 33, 11, 20))

  override fun invoke() {
    val manager = CwmSharedPermissionManager.getInstance(project)
    val permissionModel = manager.getProjectPermissionModel(project)
    // The copy is what the dialog edits, so the current model's own list is not touched.
    val restrictedFiles = permissionModel.excludedFiles.toMutableList()

    val dialog = PermissionsFilesDialog(
      project,
      restrictedFiles,
    )
    dialog.showAndGet()

    // File, terminal, run and tool-window access are carried over unchanged; only the excluded
    // files come from the dialog.
    manager.applyProjectPermissionModel(project, PermissionModel.create(
      restrictedFiles,
      permissionModel.fileAccess,
      permissionModel.terminalAccess,
      permissionModel.runAccess,
      permissionModel.toolWindowAccess
    ))

    // Throws if no action is registered under actionId.
    ActionManager.getInstance().getAction(actionId)!!.actionPerformed(event)
  }
}
