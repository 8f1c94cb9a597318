// Stand-in for the JavaScript debugger's breakpoint types: line breakpoints in scripts and exception breakpoints.
package com.intellij.javascript.debugger.breakpoints

import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XBreakpointType
import com.intellij.xdebugger.breakpoints.XLineBreakpointType

class JavaScriptBreakpointType : XLineBreakpointType<Any>("javascript", "JavaScript Line Breakpoints")

class JavaScriptExceptionBreakpointType : XBreakpointType<XBreakpoint<Any>, Any>("javascript-exception", "JavaScript Exception Breakpoints")
