package com.intellij.javascript.debugger.console

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree

/** A variables tree that is not shown in a window: the console renders its nodes itself. */
class HeadlessDebuggerTree(project: Project, editorsProvider: XDebuggerEditorsProvider, sourcePosition: XSourcePosition?,
                           popupActionGroupId: String) : XDebuggerTree(project, editorsProvider, sourcePosition, popupActionGroupId)
