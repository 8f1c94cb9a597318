/*
 * Keeps the conflict state seen at creation, and on each plug-in enable, disable, install or
 * uninstall asks the conflict support again. A notification appears only when the answer flips:
 * created when it goes from false to true, resolved when it goes from true to false.
 */
package com.intellij.ml.inline.completion.impl.thirdparty

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.ide.plugins.PluginEnableStateChangedListener
import com.intellij.ide.plugins.PluginStateListener
import com.intellij.ml.inline.completion.impl.MLCompletionNotifications

/**
 * Tells the user when a plug-in change creates or resolves a conflict with a third-party completion plug-in.
 */
internal class MLCompletionThirdPartiesTrackingListener private constructor(private var hadConflicts: Boolean) :
  PluginEnableStateChangedListener, PluginStateListener {

  override fun stateChanged(pluginDescriptors: Collection<PluginDescriptor>, enable: Boolean) = update()

  override fun install(descriptor: PluginDescriptor) = update()

  override fun uninstall(descriptor: PluginDescriptor) = update()

  /**
   * Synchronized so that two events at once cannot both read the old state and show the same
   * notification twice.
   */
  @Synchronized
  private fun update() {
    val hasConflicts = MLCompletionThirdPartyConflictSupport.getInstance().hasConflicts()
    if (hasConflicts == hadConflicts) return
    hadConflicts = hasConflicts
    if (hasConflicts) MLCompletionNotifications.ThirdParties.showConflictCreated()
    else MLCompletionNotifications.ThirdParties.showConflictResolved()
  }

  companion object {
    fun create(): MLCompletionThirdPartiesTrackingListener =
      MLCompletionThirdPartiesTrackingListener(MLCompletionThirdPartyConflictSupport.getInstance().hasConflicts())
  }
}
