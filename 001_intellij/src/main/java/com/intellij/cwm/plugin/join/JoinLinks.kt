package com.intellij.cwm.plugin.join

import com.intellij.cwm.plugin.client.ClientGuard
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.net.URI

/** Makes the join link of the project's session; the host's session starts with it. */
@Service(Service.Level.PROJECT)
class BackendJoinLinkManager(private val project: Project) {
  /** Asks for the join link; once it is there, the session is on, the link is copied and [onCreated] runs. */
  fun createJoinLink(onCreated: (URI) -> Unit) {
    // The callback runs at once when the link is already known, otherwise on the thread that
    // completes the stage.
    ClientGuard.getInstance(project).getJoinLink().whenComplete { link, error ->
      if (error != null) {
        LOG.warn("No join link: ${error.message}")
        // On failure the session stays off, and nothing is copied or called.
        return@whenComplete
      }
      // Turned on before copying, so [onCreated] sees the session enabled.
      UserManager.getInstance(project).setSessionEnabled(true)
      CopyJoinLinkAction.copy(link)
      onCreated(link)
    }
  }

  companion object {
    private val LOG = Logger.getInstance(BackendJoinLinkManager::class.java)
    fun getInstance(project: Project): BackendJoinLinkManager = project.getService(BackendJoinLinkManager::class.java)
  }
}

/** Copies the join link of the current session. */
object CopyJoinLinkAction {
  fun copyLink(project: Project) {
    ClientGuard.getInstance(project).getJoinLink().thenAccept { copy(it) }
  }

  internal fun copy(link: URI) {
    // Without a display, the link goes to stdout instead of the clipboard.
    if (GraphicsEnvironment.isHeadless()) println("Join link: $link")
    else Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(link.toString()), null)
  }
}

/** Ends the host's session: the guests are let go and the session is off. */
object ShutdownCodeWithMeAction {
  fun terminateSession(project: Project) {
    UserManager.getInstance(project).setSessionEnabled(false)
  }
}
