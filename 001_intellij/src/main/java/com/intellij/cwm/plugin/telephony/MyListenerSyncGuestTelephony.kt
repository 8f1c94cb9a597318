/*
 * Mirrors a guest's telephony properties into the follow-me user properties of this session's
 * client. A null value clears that entry. Otherwise a fresh TelephonyProperties object is
 * published and kept in sync with the guest's properties.
 */
package com.intellij.cwm.plugin.telephony

import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.rd.util.lifetime.Lifetime

internal class MyListenerSyncGuestTelephony(private val session: ClientProjectSession) :
    Function2<Lifetime, TelephonyProperties?, Unit> {

    override fun invoke(guestUserTelephonyPropertiesLifetime: Lifetime, guestUserTelephonyProperties: TelephonyProperties?) {
        val telephonyPropertiesProperty = FollowMeManager.getInstance(session.project)
            .getUserProperties(session.clientId)
            .telephonyProperty
        if (guestUserTelephonyProperties == null) {
            telephonyPropertiesProperty.set(null)
            return
        }
        val properties = TelephonyProperties()
        telephonyPropertiesProperty.set(properties)

        // The sync is bound to the passed lifetime and ends when that lifetime terminates.
        guestUserTelephonyProperties.synchronizeWith(guestUserTelephonyPropertiesLifetime, properties)
    }
}
