// Stand-in for the platform's client sessions: the local (owner) session of the application and of each project;
// remote sessions are added by a collaboration host, which this program does not run.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project

/**
 * Each manager starts with only the local session, registered under ClientId.localId. Lookups of
 * the current session fall back to that local one and throw when even it is absent.
 * ClientAppSession(isLocal) also uses localId for a guest, so at most one session exists under
 * that id.
 */
enum class ClientKind { LOCAL, CONTROLLER, GUEST, OWNER, REMOTE, ALL;
  fun matches(type: ClientType): Boolean = when (this) {
    ALL -> true
    LOCAL, OWNER -> type == ClientType.LOCAL
    REMOTE -> type != ClientType.LOCAL
    GUEST -> type == ClientType.GUEST
    CONTROLLER -> type == ClientType.CONTROLLER
  }
}

enum class ClientType { LOCAL, CONTROLLER, GUEST }

open class ClientSession(val clientId: ClientId, val type: ClientType) {
  val isLocal: Boolean get() = type == ClientType.LOCAL
  val isOwner: Boolean get() = type == ClientType.LOCAL
  val name: String get() = clientId.value
  override fun toString(): String = "Session(${clientId.value})"
}

class ClientAppSession(clientId: ClientId, type: ClientType) : ClientSession(clientId, type) {
  constructor(isLocal: Boolean) : this(ClientId.localId, if (isLocal) ClientType.LOCAL else ClientType.GUEST)
}

class ClientProjectSession(val project: Project, clientId: ClientId, type: ClientType) : ClientSession(clientId, type)

/** The sessions of the application or of one project (the local one, and remote ones while a host serves guests). */
@com.intellij.openapi.components.Service(com.intellij.openapi.components.Service.Level.APP, com.intellij.openapi.components.Service.Level.PROJECT)
class ClientSessionsManager(private val project: Project?) {
  private val sessions = LinkedHashMap<ClientId, ClientSession>()

  init {
    sessions[ClientId.localId] = if (project != null) ClientProjectSession(project, ClientId.localId, ClientType.LOCAL)
    else ClientAppSession(ClientId.localId, ClientType.LOCAL)
  }

  constructor() : this(null as Project?)

  fun getSession(clientId: ClientId): ClientSession? = synchronized(sessions) { sessions[clientId] }

  fun getSessions(kind: ClientKind): List<ClientSession> = synchronized(sessions) { sessions.values.filter { kind.matches(it.type) } }

  fun registerSession(session: ClientSession) = synchronized(sessions) { sessions[session.clientId] = session }

  companion object {
    @JvmStatic fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? =
      project.getService(ClientSessionsManager::class.java).getSession(clientId) as? ClientProjectSession

    @JvmStatic fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
      project.getService(ClientSessionsManager::class.java).getSessions(kind).filterIsInstance<ClientProjectSession>()

    @JvmStatic fun getAppSession(clientId: ClientId): ClientAppSession? =
      com.intellij.openapi.application.ApplicationManager.getApplication().getService(ClientSessionsManager::class.java).getSession(clientId) as? ClientAppSession
  }
}

object ClientSessionsUtil {
  @JvmStatic fun getCurrentSession(application: Application): ClientAppSession =
    ClientSessionsManager.getAppSession(ClientId.current) ?: ClientSessionsManager.getAppSession(ClientId.localId)!!

  @JvmStatic fun getCurrentSession(project: Project): ClientProjectSession =
    ClientSessionsManager.getProjectSession(project, ClientId.current) ?: ClientSessionsManager.getProjectSession(project, ClientId.localId)!!

  @JvmStatic fun session(project: Project, clientId: ClientId): ClientProjectSession = ClientSessionsManager.getProjectSession(project, clientId)!!
}

val Application.currentSession: ClientAppSession get() = ClientSessionsUtil.getCurrentSession(this)

