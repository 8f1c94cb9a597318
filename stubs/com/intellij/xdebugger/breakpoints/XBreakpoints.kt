// Stand-in for the platform's debugger breakpoints: types, line breakpoints, the manager that keeps them and the handlers of a debug process.
package com.intellij.xdebugger.breakpoints

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import java.util.concurrent.CopyOnWriteArrayList

abstract class XBreakpointType<B : XBreakpoint<P>, P>(val id: String, val title: String)

abstract class XLineBreakpointType<P>(id: String, title: String) : XBreakpointType<XLineBreakpoint<P>, P>(id, title)

interface XBreakpoint<P> {
  val type: XBreakpointType<*, *>
  val properties: P?
  val isEnabled: Boolean
  val sourcePosition: XSourcePosition?
}

interface XLineBreakpoint<P> : XBreakpoint<P> {
  val fileUrl: String
  /** 0-based */
  val line: Int
}

abstract class XBreakpointHandler<B : XBreakpoint<*>>(val breakpointTypeClass: Class<out XBreakpointType<*, *>>) {
  abstract fun registerBreakpoint(breakpoint: B)
  abstract fun unregisterBreakpoint(breakpoint: B, temporary: Boolean)
}

class XLineBreakpointImpl<P>(
  override val type: XLineBreakpointType<P>,
  override val fileUrl: String,
  override val line: Int,
  override val properties: P?,
) : XLineBreakpoint<P> {
  override var isEnabled: Boolean = true

  override val sourcePosition: XSourcePosition?
    get() = XDebuggerUtil.getInstance().createPosition(LocalFileSystem.getInstance().findFileByPath(fileUrl.removePrefix("file://")), line)
}

/**
 * Adding or removing a breakpoint here only changes the list; the platform's manager also tells
 * its breakpoint listeners of each change.
 */
class XBreakpointManager {
  private val breakpoints = CopyOnWriteArrayList<XBreakpoint<*>>()

  val allBreakpoints: Array<XBreakpoint<*>> get() = breakpoints.toTypedArray()

  fun <P> addLineBreakpoint(type: XLineBreakpointType<P>, fileUrl: String, line: Int, properties: P?): XLineBreakpoint<P> =
    XLineBreakpointImpl(type, fileUrl, line, properties).also { breakpoints += it }

  fun removeBreakpoint(breakpoint: XBreakpoint<*>) {
    breakpoints.remove(breakpoint)
  }
}
