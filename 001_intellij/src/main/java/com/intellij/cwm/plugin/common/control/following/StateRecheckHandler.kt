/*
 * User-list event handler that ignores the event's contents and just asks the service to re-run
 * its state check.
 */
package com.intellij.cwm.plugin.common.control.following

import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.IViewableList

internal class StateRecheckHandler(
  private val service: CodeWithMeEditorMarkService,
) : (IViewableList.Event<RdUserModel>) -> Unit {
  override fun invoke(event: IViewableList.Event<RdUserModel>) {
    service.checkState()
  }
}
