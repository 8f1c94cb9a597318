/*
 * Listener that stores the telephony-enabled flag in the project's PropertiesComponent. It uses a
 * key that the companion initializer builds once.
 */
package com.intellij.cwm.plugin.telephony

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.project.Project

internal class StoreTelephonyEnabled(private val project: Project) : Function1<Boolean, Unit> {

    override fun invoke(isTelephonyEnabled: Boolean) {
        // The third argument is the default, true. A value equal to the default is stored by
        // removing the entry, so reads that use the same default still return true.
        PropertiesComponent.getInstance(project)
            .setValue(decodedConstant, isTelephonyEnabled, true)
    }

    companion object {
        private val decodedConstant: String

        init {
            val chars = "".toCharArray()
            for (index in chars.indices) {
                // The mask repeats every seven characters. For example, index 9 gives 9 % 7 = 2
                // and mask 21, which is then XORed with 14 before it is applied.
                val mask = when (index % 7) {
                    0 -> 37
                    1 -> 18
                    2 -> 21
                    3 -> 98
                    4 -> 69
                    5 -> 117
                    else -> 69
                }
                chars[index] = (chars[index].code xor (14 xor mask)).toChar()
            }
            // Interning lets equal key strings share one instance.
            decodedConstant = String(chars).intern()
        }
    }
}
