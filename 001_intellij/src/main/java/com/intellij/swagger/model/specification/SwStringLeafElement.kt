package com.intellij.swagger.model.specification

import com.intellij.psi.PsiElement
import com.intellij.swagger.model.api.SwLeafElement

/**
 * A string value of the specification and the element it was read from.
 */
class SwStringLeafElement(override val value: String?, override val sourcePsi: PsiElement?) : SwLeafElement<String>
