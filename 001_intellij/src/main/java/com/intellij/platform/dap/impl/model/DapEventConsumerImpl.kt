package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.DapProcessState
import org.eclipse.lsp4j.debug.ProcessEventArguments

/**
 * A missing isLocalProcess is reported as false; the other fields pass through unchanged and may
 * be null.
 */
private fun ProcessEventArguments.toProcessState(): DapProcessState = DapProcessState.Running(
  name = name,
  isLocalProcess = isLocalProcess ?: false,
  systemProcessId = systemProcessId,
  startMethod = startMethod,
  pointerSize = pointerSize
)
