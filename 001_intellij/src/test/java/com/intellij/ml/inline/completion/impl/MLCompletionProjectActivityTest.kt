package com.intellij.ml.inline.completion.impl

import com.intellij.ide.plugins.DynamicPluginEnabler
import com.intellij.ide.plugins.PluginInstaller
import com.intellij.idea.PluginRegistry
import com.intellij.ml.inline.completion.impl.thirdparty.MLCompletionThirdPartiesTrackingListener
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class MLCompletionProjectActivityTest {
  @Test
  fun `opening projects registers one conflict tracker with both plug-in sources, on the first project only`(@TempDir dir: Path) {
    // Uses the registered instance, which must be the only one.
    val activity = PluginRegistry.extensions<Any>("com.intellij.postStartupActivity").filterIsInstance<MLCompletionProjectActivity>().single()
    runBlocking {
      for (name in listOf("first", "second")) {
        // Each name gets its own folder, so two distinct projects are opened.
        activity.execute(PluginRegistry.projectManager.open(dir.resolve(name).toFile().apply { mkdirs() }.toPath()))
      }
    }
    val enabling = DynamicPluginEnabler.listeners.filterIsInstance<MLCompletionThirdPartiesTrackingListener>()
    val installing = PluginInstaller.listeners.filterIsInstance<MLCompletionThirdPartiesTrackingListener>()
    // Two opened projects still give a single listener. The same object is registered for enabling
    // and for installing.
    assertEquals(1, enabling.size)
    assertSame(enabling.single(), installing.single())
  }
}
