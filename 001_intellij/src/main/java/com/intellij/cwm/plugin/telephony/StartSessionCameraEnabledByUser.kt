/*
 * Mapper for flowInto that pairs each camera-enabled flag with the user model fixed at
 * construction.
 */
package com.intellij.cwm.plugin.telephony

import com.jetbrains.codeWithMe.model.RdUserModel

internal class StartSessionCameraEnabledByUser(private val user: RdUserModel) : Function1<Boolean, Pair<Boolean, RdUserModel>> {
    override fun invoke(it: Boolean): Pair<Boolean, RdUserModel> {
        return it to user
    }
}
