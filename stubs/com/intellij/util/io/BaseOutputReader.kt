// Stand-in for the platform's output reader options: how a process's output streams are read.
package com.intellij.util.io

object BaseOutputReader {
  open class Options {
    /** Whether the output comes from a terminal: read as it arrives, not split into lines. */
    open val isTerminalStream: Boolean get() = false

    /** Whether the text goes on line by line; the stand-in reads every stream in the chunks that come. */
    open fun splitToLines(): Boolean = false

    open fun policy(): BaseDataReader.SleepingPolicy = BaseDataReader.SleepingPolicy.BLOCKING

    companion object {
      @JvmStatic
      fun forTerminalPtyProcess(): Options = object : Options() {
        override val isTerminalStream: Boolean get() = true
      }
    }
  }
}
