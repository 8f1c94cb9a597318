/*
 * Holds one parameter's text range and whether it is a rest parameter.
 */
package com.intellij.javascript

class JSParameterPresentation(val textRangeStart: Int, val textRangeEnd: Int, val isRest: Boolean)
