package com.intellij.cwm.plugin.common.telephony

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/** The call of a session: whether it runs in the browser, is being joined or was joined, and who shares camera or screen. */
class TelephonySession(val project: Project) {
  val isCallInBrowser: IProperty<Boolean> = Property(false)
  val joiningCall: IProperty<Boolean> = Property(false)
  val conferenceJoined: IProperty<Boolean> = Property(false)
  /**
   * The latest user to switch the camera, and whether it was switched on or off. Null until anyone
   * does.
   */
  val userEnabledCamera: IProperty<Pair<Boolean, RdUserModel>?> = Property(null)
  val userEnabledSharing: IProperty<Pair<Boolean, RdUserModel>?> = Property(null)
}

/** Opens the call's window; the call client is not part of this program, so it is announced only. */
object OpenCallWindowAction {
  /**
   * Only prints a line to stdout. No window opens.
   */
  fun openCallWindow(project: Project) = println("[CALL] ${project.name}: the call window is not part of this program")
}
