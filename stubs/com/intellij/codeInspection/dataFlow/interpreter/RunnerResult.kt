// Stand-in for the platform's data flow interpreter result: how a run over a flow ended.
package com.intellij.codeInspection.dataFlow.interpreter

enum class RunnerResult { OK, TOO_COMPLEX, NOT_APPLICABLE, ABORTED }
