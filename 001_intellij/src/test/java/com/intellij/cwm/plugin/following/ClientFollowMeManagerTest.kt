/*
 * Checks that fetching a ClientFollowMeManager for a session does not keep that session reachable.
 * The session is made in a helper, so no local variable of the test holds it. The test then
 * requests garbage collection up to 50 times, 20 ms apart, and expects the weak reference to be
 * cleared.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.lang.ref.WeakReference
import java.nio.file.Path

class ClientFollowMeManagerTest {
  @Test
  fun `a closed session is not kept by its following manager`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    val closed = openAndClose(project)
    repeat(50) {
      if (closed.get() != null) {
        System.gc()
        Thread.sleep(20)
      }
    }
    assertNull(closed.get())
  }

  // The session gets its manager and then goes; only a weak reference to it is left.
  private fun openAndClose(project: Project): WeakReference<ClientProjectSession> {
    val session = ClientProjectSession(project, ClientId("guest-1"), ClientType.GUEST)
    ClientFollowMeManager.getInstance(session)
    return WeakReference(session)
  }
}
