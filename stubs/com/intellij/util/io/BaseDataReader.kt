// Stand-in for the platform's stream reader base: how a reader waits for more data.
package com.intellij.util.io

object BaseDataReader {
  enum class SleepingPolicy { BLOCKING }
}
