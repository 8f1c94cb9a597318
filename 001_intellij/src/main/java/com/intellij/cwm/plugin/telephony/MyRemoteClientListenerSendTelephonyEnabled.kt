/*
 * Listener that forwards whether telephony is enabled to the session's protocol model, setting its
 * telephonyEnabled property to the received flag on every call.
 */
package com.intellij.cwm.plugin.telephony

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.telephonyModel
import com.jetbrains.rdserver.core.getProtocolModel

internal class MyRemoteClientListenerSendTelephonyEnabled(private val session: ClientProjectSession) :
    Function1<Boolean, Unit> {

    override fun invoke(isTelephonyEnabled: Boolean) {
        session.getProtocolModel().telephonyModel.telephonyEnabled.set(isTelephonyEnabled)
    }
}
