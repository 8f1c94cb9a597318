package com.intellij.cwm.plugin.client

import com.intellij.codeWithMe.lobby.LobbySessionClient
import com.intellij.cwm.plugin.host.CwmHostService
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.lifetime
import com.jetbrains.rdserver.connection.PortConnectionListener
import com.jetbrains.rdserver.connection.RdServerConnector
import kotlinx.coroutines.delay
import java.net.InetAddress
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import kotlin.time.Duration.Companion.seconds

/**
 * Guards the host's collaboration session: the session the lobby server gave it, its join link, and direct connections.
 * The lobby server is outside this program and none is reached here, so no session is given.
 */
@Service(Service.Level.PROJECT)
class ClientGuard(private val project: Project) {
  /** The host's session at the lobby. */
  class LobbySession(val id: String, val joinLink: URI, private val client: LobbySessionClient) {
    fun client(): LobbySessionClient = client
  }

  class Lobby(private val session: LobbySession?) {
    fun session(): LobbySession? = session
  }

  /**
   * Volatile, so a lobby set on one thread is seen by readers on others.
   */
  @Volatile private var lobby: Lobby? = null

  fun lobby(): Lobby? = lobby

  /**
   * Null when there is no lobby or the lobby has no session.
   */
  fun currentSessionId(): String? = lobby?.session()?.id

  /** The join link of the current session, or of a new one asked of the lobby. */
  fun getJoinLink(): CompletionStage<URI> = lobby?.session()?.joinLink?.let { CompletableFuture.completedFuture(it) } ?: requestSessionUri()

  /** Asks the lobby server for a new session. */
  fun requestSessionUri(): CompletionStage<URI> =
    CompletableFuture.failedFuture(IllegalStateException("No lobby server answers here"))

  /** Lets guests connect directly on [port] of [networkInterface]. */
  fun listen(networkInterface: String, port: Int) =
    RdServerConnector.getInstance().listen(project.lifetime, CwmHostService.getInstance(project).connectionManager(),
                                           InetAddress.getByName(networkInterface), PortConnectionListener(port), true, false)

  companion object {
    fun getInstance(project: Project): ClientGuard = project.getService(ClientGuard::class.java)

    /** Readies the parts of a row's texts before they are laid out; they need nothing here. */
    fun prepare(parts: Array<String?>) {}

    /** Runs [action] up to [attempts] times, [delaySeconds] apart, until it does not fail; the last failure is thrown. */
    suspend fun <T> runWithRetries(delaySeconds: Double, attempts: Int, action: suspend () -> T): T {
      var failure: Throwable? = null
      repeat(attempts) { attempt ->
        try {
          // Returning inside repeat leaves the whole function at the first success.
          return action()
        }
        catch (e: Exception) {
          // Only Exceptions are retried. Other Throwables propagate at once.
          failure = e
          // There is no wait after the last attempt, so 3 attempts 2.0 s apart spend at most 4 s
          // waiting.
          if (attempt < attempts - 1) delay(delaySeconds.seconds)
        }
      }
      // Reached only when every attempt failed. With attempts of 0 or less, nothing runs and
      // failure is null, so `!!` throws NullPointerException.
      throw failure!!
    }
  }
}
