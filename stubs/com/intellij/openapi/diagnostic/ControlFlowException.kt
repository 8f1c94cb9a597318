// Stand-in for the platform's marker of exceptions that steer control flow and are not errors to log.
package com.intellij.openapi.diagnostic

interface ControlFlowException
