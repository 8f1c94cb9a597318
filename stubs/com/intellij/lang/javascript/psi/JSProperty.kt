// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a property of an object literal.
package com.intellij.lang.javascript.psi

interface JSProperty : JSElement

/** A property whose value is a function (`a() {}`). */
interface JSFunctionProperty : JSProperty
