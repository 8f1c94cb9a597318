// Stand-in for the platform's UnixSignal: the common Linux signals with their numbers.
package com.intellij.execution.process

enum class UnixSignal(val linuxSignalNumber: Int) {
  HUP(1), INT(2), QUIT(3), ILL(4), TRAP(5), ABRT(6), BUS(7), FPE(8), KILL(9), USR1(10), SEGV(11), USR2(12), PIPE(13), ALRM(14), TERM(15);

  /** The exit code a shell reports for a process that this signal ended: 128 plus the signal number. */
  fun asExitCode(coreDumped: Boolean): Int = 128 + linuxSignalNumber
}
