/*
 * Function object that tears down a pending resume: it detaches the ancestor listener, stops the
 * timer, then asks the service for a forced state recheck.
 */
package com.intellij.cwm.plugin.common.control.following

import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.Property
import javax.swing.JComponent
import javax.swing.Timer
import javax.swing.event.AncestorListener

internal class RemoveAncestorAndResume(
  private val component: JComponent,
  private val ancestorListener: AncestorListener,
  private val timer: Timer,
  private val service: CodeWithMeEditorMarkService,
  private val userForResume: Property<RdUserModel?>
) : () -> Unit {
  override fun invoke() {
    component.removeAncestorListener(ancestorListener)

    timer.stop()

    service.checkState(true)
    // Cleared last, once the listener and timer are gone and the service has rechecked its state.
    userForResume.set(null)
  }
}
