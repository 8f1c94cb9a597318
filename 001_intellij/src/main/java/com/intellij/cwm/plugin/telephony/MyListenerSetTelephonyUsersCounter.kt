/*
 * Listener that copies each reported telephony user count into the model's telephonyUsersCounter
 * property.
 */
package com.intellij.cwm.plugin.telephony

import com.jetbrains.codeWithMe.model.TelephonyModel

internal class MyListenerSetTelephonyUsersCounter(private val model: TelephonyModel) : Function1<Int, Unit> {
    override fun invoke(count: Int) {
        model.telephonyUsersCounter.set(count)
    }
}
