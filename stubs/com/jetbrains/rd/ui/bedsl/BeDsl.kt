// Stand-in for the rd BeDSL builders: links and buttons that run their action (for a lifetime).
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.rd.util.lifetime.Lifetime

fun link(text: String, lifetime: Lifetime, action: () -> Unit): BeLink = BeLink(text, action)

fun button(text: String, lifetime: Lifetime, action: () -> Unit): BeButton = BeButton(text, action)
