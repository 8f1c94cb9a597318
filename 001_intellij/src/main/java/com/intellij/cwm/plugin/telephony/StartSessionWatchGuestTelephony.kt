/*
 * Handles events from a map of users keyed by ClientId. For each event that carries a user model,
 * it looks up that user's follow-me properties. For every user except the local one, it hands the
 * telephony property to StartSessionFlowCameraAndSharing until the service lifetime ends.
 */
package com.intellij.cwm.plugin.telephony

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.telephony.TelephonySession
import com.intellij.cwm.plugin.common.users.isMe
import com.intellij.cwm.plugin.following.FollowMeManager
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.IViewableMap

/**
 * Subscribes to the telephony properties of each added user other than the local one.
 */
internal class StartSessionWatchGuestTelephony(
    private val followMeManager: FollowMeManager,
    private val telephonyManager: BackendTelephonyManager,
    private val session: TelephonySession

) : Function1<IViewableMap.Event<ClientId, RdUserModel>, Unit> {

    override fun invoke(value: IViewableMap.Event<ClientId, RdUserModel>) {
        // Events with no new value are ignored.
        val user = value.newValueOpt ?: return
        val telephonyProperties = followMeManager.getUserProperties(user.userId)

        val isHostUser = user.isMe

        if (!isHostUser) {
            // The ?. chain skips users without a properties entry. The advise callback runs for
            // each value the property takes, so every new properties object starts its own flows.
            telephonyProperties?.telephonyProperty?.advise(telephonyManager.serviceLifetime, StartSessionFlowCameraAndSharing(telephonyManager, session, user))
        }
    }
}
