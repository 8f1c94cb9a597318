package com.intellij.cwm.plugin.common.carets

import com.jetbrains.codeWithMe.model.RdUserModel

/** Where another user's caret stands in a document. */
class RemoteCaretData(val user: RdUserModel, val offset: Int)

/** A caret of another user of the session, drawn with the user's name. */
class RemoteCaret(val data: RemoteCaretData) {
  /**
   * Read from the user model at each access, not stored.
   */
  val userName: String get() = data.user.name
}
