package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

/** A user of the session and whether it is connected now. */
class ConnectableUser(val user: RdUserModel, val connected: IProperty<Boolean>)

/**
 * The users of a collaboration session as this side sees them: who is here, who follows whom, whom the local user follows.
 * The host's users and followers are registered by the session; a guest's come from the host's model.
 */
open class UserManager(val project: Project) : LifetimedService() {
  private val usersList = ViewableList<RdUserModel>()
  val users: IViewableList<RdUserModel> get() = usersList

  private val myConnectableUsers = ViewableMap<RdUserId, ConnectableUser>()
  val connectableUsers: IViewableMap<RdUserId, ConnectableUser> get() = myConnectableUsers

  protected val followersList = ViewableList<RdUserModel>()
  val followers: IViewableList<RdUserModel> get() = followersList

  protected val leadProperty: IProperty<RdUserModel?> = Property(null)
  val lead: IPropertyView<RdUserModel?> get() = leadProperty

  private val recentLeadProperty: IProperty<RdUserModel?> = Property(null)
  val recentLead: IPropertyView<RdUserModel?> get() = recentLeadProperty

  protected val meProperty: IProperty<RdUserModel?> = Property(null)
  val me: IPropertyView<RdUserModel?> get() = meProperty

  protected val sessionEnabledProperty: IProperty<Boolean> = Property(false)
  val sessionEnabled: IPropertyView<Boolean> get() = sessionEnabledProperty

  open val cwmActionsAllowed: Boolean get() = true

  /** Adds [user] for [lifetime]; the user of the local client becomes [me]. */
  fun registerUser(lifetime: Lifetime, user: RdUserModel) {
    // Adding fires an Add event to the list's subscribers, such as the popup's user list.
    usersList.add(user)
    // Every user starts connected. Registering the same id twice replaces the map entry but puts
    // the user in the list twice.
    myConnectableUsers[user.userId] = ConnectableUser(user, Property(true))
    if (user.isMe) meProperty.value = user
    // On termination the user leaves every role: the list, the map, the followers, me and lead.
    // recentLead is kept.
    lifetime.onTermination {
      usersList.remove(user)
      myConnectableUsers.remove(user.userId)
      followersList.remove(user)
      if (me.value == user) meProperty.value = null
      if (lead.value == user) leadProperty.value = null
    }
  }

  fun setRecentLead(lead: IPropertyView<RdUserModel?>) {
    // Copies the current value; later changes of [lead] are not followed.
    recentLeadProperty.value = lead.value
  }

  fun setSessionEnabled(enabled: Boolean) = sessionEnabledProperty.set(enabled)

  open fun jumpTo(user: RdUserModel) {}

  open fun startFollowing(user: RdUserModel) {
    leadProperty.value = user
    setRecentLead(Property(user))
  }

  open fun stopFollowing() {
    // The lead is remembered before it is cleared, so recentLead holds the user followed last, or
    // null if none.
    setRecentLead(Property(lead.value))
    leadProperty.value = null
  }

  open fun requestFollowing(user: RdUserModel, force: Boolean) {}

  open fun requestStopFollowing(user: RdUserModel) {}

  open fun getUserById(id: RdUserId): RdUserModel? = users.firstOrNull { it.userId == id }

  open fun getUserProperties(user: RdUserModel): RdUserProperties? = null

  open fun createUserActions(user: RdUserModel): List<AnAction> = emptyList()

  companion object {
    fun getInstance(project: Project): UserManager = project.service()
  }
}

/**
 * Compared with the thread's current client id, so a user is me only within that client's context.
 */
val RdUserModel.isMe: Boolean get() = userId.clientIdValue == ClientId.current.value

fun RdUserModel.isHost(): Boolean = userId.clientIdValue == ClientId.defaultLocalId.value

fun RdUserModel.getClientId(): ClientId = ClientId(userId.clientIdValue)

/** Marks the following requests that this side sends, so that their echo is not taken as a request to this side. */
object UserRequestFollowingCookie {
  private val local = ThreadLocal.withInitial { false }
  val isLocalChange: Boolean get() = local.get()

  fun <T> using(action: () -> T): T {
    // The flag is per thread and is reset to false in finally, also when [action] throws.
    local.set(true)
    try {
      return action()
    }
    finally {
      local.set(false)
    }
  }
}
