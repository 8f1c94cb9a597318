// Stand-in for the collaboration protocol's generated models (rd): users, their properties and following requests,
// telephony state and the focus locations that are shared between host and guests. Plain values over rd-core reactives.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.core.ProtocolModel

data class RdUserId(val clientIdValue: String)

data class RdUserModel(val userId: RdUserId, val name: String, val colorBucket: Int)

class RdUserProperties {
  val connected: IProperty<Boolean> = Property(false)
  val telephonyProperty: IProperty<TelephonyProperties?> = Property(null)
}

class TelephonyProperties {
  val isCameraEnabled: IProperty<Boolean> = Property(false)
  val isSharingEnabled: IProperty<Boolean> = Property(false)

  /** Keeps [other] holding these values for [lifetime]. */
  fun synchronizeWith(lifetime: Lifetime, other: TelephonyProperties) {
    isCameraEnabled.flowInto(lifetime, other.isCameraEnabled)
    isSharingEnabled.flowInto(lifetime, other.isSharingEnabled)
  }
}

class TelephonyModel {
  val telephonyUsersCounter: IProperty<Int> = Property(0)
  val telephonyEnabled: IProperty<Boolean> = Property(false)
}

val ProtocolModel.telephonyModel: TelephonyModel get() = extension("telephonyModel") { TelephonyModel() }

class RdUserFollowingRequest(val userId: RdUserId, val force: Boolean)

class RdFollowingRetarget(val fromUser: RdUserModel, val toUser: RdUserModel)

/** The users of a session as a guest sees them. */
class UserModel {
  val users = ViewableMap<RdUserId, RdUserModel>()
  val userProperties = ViewableMap<RdUserId, RdUserProperties>()
  val followers = ViewableMap<RdUserId, RdUserId>()
  val follow: IProperty<RdUserId?> = Property(null)
  val followingRequest = Signal<RdUserFollowingRequest>()
  val stopFollowingRequest = Signal<RdUserId>()
  val followingRetarget = Signal<RdFollowingRetarget>()
  val jumpTo = Signal<RdUserId>()
}

open class RdFocusLocation

class RdToolWindowFocusLocation(val path: List<String>, val contentTabName: String?) : RdFocusLocation()

/** Stand-in for the maker's reflective bridge: it resolves methods by obfuscated ids, which this program does not have. */
object ReflectionBridge {
  fun packArguments(vararg arguments: Any?): Array<Any?> = arrayOf(*arguments)

  fun resolveMethod(id: Long, key: Long): java.lang.reflect.Method =
    throw NoSuchMethodException("No method is known under id $id")
}
