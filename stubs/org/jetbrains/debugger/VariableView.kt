// Stand-in for the JavaScript debugger's view of a variable: a named value of the debugged program.
package org.jetbrains.debugger

import com.intellij.xdebugger.frame.XNamedValue

abstract class VariableView(name: String) : XNamedValue(name)
