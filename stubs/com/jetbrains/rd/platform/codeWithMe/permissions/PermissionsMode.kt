// Stand-in for the rd platform's permission presets that a host picks for its guests, with their icons.
package com.jetbrains.rd.platform.codeWithMe.permissions

import com.intellij.icons.AllIcons
import javax.swing.Icon

enum class PermissionsMode(val icon: Icon?) {
  READ_ONLY(AllIcons.General.Information), EDIT_FILES(AllIcons.Actions.AddFile), FULL_ACCESS(AllIcons.General.Warning), CUSTOM(null)
}
