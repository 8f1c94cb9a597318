/*
 * Forwards a user's camera and sharing flags into the telephony session's per-user signals. Each
 * flag that is present flows into session.userEnabledCamera or session.userEnabledSharing. Each
 * value is sent as a pair of the flag and the user, for as long as the manager's service lifetime
 * lasts.
 */
package com.intellij.cwm.plugin.telephony

import com.intellij.cwm.plugin.common.telephony.TelephonySession
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.rd.util.reactive.flowInto

internal class StartSessionFlowCameraAndSharing(
    private val telephonyManager: BackendTelephonyManager,
    private val session: TelephonySession,
    private val user: RdUserModel
) : Function1<TelephonyProperties?, Unit> {
    override fun invoke(telephonyProperties: TelephonyProperties?) {
        // A null properties object or a null flag skips only that flow, so either flow can start
        // without the other.
        val cameraEnabled = telephonyProperties?.isCameraEnabled
        if (cameraEnabled != null) {
            cameraEnabled
                .flowInto(telephonyManager.serviceLifetime, session.userEnabledCamera, StartSessionCameraEnabledByUser(user))

        }
        val sharingEnabled = telephonyProperties?.isSharingEnabled
        if (sharingEnabled != null) {
            sharingEnabled
                .flowInto(telephonyManager.serviceLifetime, session.userEnabledSharing, StartSessionSharingEnabledByUser(user))
        }
    }
}
