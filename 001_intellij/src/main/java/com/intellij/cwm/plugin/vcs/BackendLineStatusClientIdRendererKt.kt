/*
 * Builds a user icon from a user model's name and colors, falling back to a question mark when no
 * model is given.
 */
package com.intellij.cwm.plugin.vcs

import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.control.getBackgroundColor
import com.intellij.cwm.plugin.common.control.getForegroundColor
import com.jetbrains.codeWithMe.model.RdUserModel

import javax.swing.Icon

private fun createUserIcon(userModel: RdUserModel?): Icon {
  if (userModel != null) {
    return UserIcon(
      userModel.name,
      userModel.getBackgroundColor(),
      userModel.getForegroundColor()
    )
  }

  // With no model, the icon uses the first user color pair.
  return UserIcon(
    "?",
    CodeWithMeColors.USER_1_BG,
    CodeWithMeColors.USER_1_FG
  )
}
