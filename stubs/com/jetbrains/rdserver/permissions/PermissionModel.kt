// Stand-in for the collaboration host's permission model (rdserver): what a guest may do, as plain values.
package com.jetbrains.rdserver.permissions

enum class PermissionAccess { DISABLED, READ_ONLY, REQUEST, FULL }

class PermissionModel private constructor(
  val excludedFiles: List<String>,
  val fileAccess: PermissionAccess,
  val terminalAccess: PermissionAccess,
  val runAccess: PermissionAccess,
  val toolWindowAccess: PermissionAccess,
) {
  companion object {
    fun create(excludedFiles: List<String>, fileAccess: PermissionAccess, terminalAccess: PermissionAccess,
               runAccess: PermissionAccess, toolWindowAccess: PermissionAccess): PermissionModel =
      PermissionModel(excludedFiles.toList(), fileAccess, terminalAccess, runAccess, toolWindowAccess)
  }
}

interface SharedPermissionManagerListener {
  fun permissionsChanged()
}
