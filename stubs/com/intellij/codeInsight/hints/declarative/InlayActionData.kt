// Stand-in for the platform's declarative inlay actions: what a click on a piece of an inlay hands to the named handler.
package com.intellij.codeInsight.hints.declarative

import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

interface InlayActionPayload

/** A click navigates to the element the pointer follows. */
class PsiPointerInlayActionPayload(val pointer: SmartPsiElementPointer<out PsiElement>) : InlayActionPayload

class InlayActionData(val payload: InlayActionPayload, val handlerId: String)
