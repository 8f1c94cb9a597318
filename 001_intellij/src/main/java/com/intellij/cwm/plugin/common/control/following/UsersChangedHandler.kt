/*
 * User-list event handler that keeps the start flag true exactly while the user manager holds any
 * users.
 */
package com.intellij.cwm.plugin.common.control.following

import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property

internal class UsersChangedHandler(
  private val start: Property<Boolean>,
  private val service: CodeWithMeEditorMarkService,
) : (IViewableList.Event<RdUserModel>) -> Unit {
  override fun invoke(event: IViewableList.Event<RdUserModel>) {
    // Recomputed from the whole list, so an add or a remove both work; removing the last user sets
    // false.
    start.set(!service.userManager.users.isEmpty())
  }
}
