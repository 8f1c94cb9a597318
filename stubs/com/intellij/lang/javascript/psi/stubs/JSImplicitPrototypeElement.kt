// Stand-in for the JavaScript plug-in's PSI: a member put on a constructor's prototype (`F.prototype.m = ...`).
package com.intellij.lang.javascript.psi.stubs

interface JSImplicitPrototypeElement : JSImplicitElement
