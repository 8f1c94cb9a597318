package com.intellij.javascript

import com.intellij.lang.javascript.psi.JSFunctionItem
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor

/** A function and the generic arguments of a call of it (written: the JavaScript plug-in's class is not in the repository). */
class JSFunctionWithSubstitutor(@JvmField val myFunctionItem: JSFunctionItem, @JvmField val myTypeSubstitutor: JSTypeSubstitutor?)
