/*
 * Registers a listener for plugin enable, disable and install events once per activity instance,
 * when a project starts up.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.ml.inline.completion.impl.thirdparty.MLCompletionThirdPartiesTrackingListener
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.ide.plugins.DynamicPluginEnabler
import com.intellij.ide.plugins.PluginInstaller

import java.util.concurrent.atomic.AtomicBoolean

internal class MLCompletionProjectActivity : ProjectActivity {
  private val isExecuted = AtomicBoolean(false)

  override suspend fun execute(project: Project) {
    // compareAndSet lets only the first execute call on this instance register listeners; later
    // calls return at once and add no duplicates.
    if (!isExecuted.compareAndSet(false, true)) return

    coroutineToIndicator {
      // One tracker instance is registered both with DynamicPluginEnabler and with
      // PluginInstaller.
      val conflictsTracker = MLCompletionThirdPartiesTrackingListener.create()

      @Suppress("UnstableApiUsage")
      DynamicPluginEnabler.addPluginStateChangedListener(conflictsTracker)
      PluginInstaller.addStateListener(conflictsTracker)
    }
  }
}
