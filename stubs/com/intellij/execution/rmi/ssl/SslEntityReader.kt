// Stand-in for the platform's holder of the reader of SSL keys and certificates used by RMI over SSL.
package com.intellij.execution.rmi.ssl

abstract class SslEntityReader {
  companion object {
    @Volatile
    private var ourInstance: SslEntityReader? = null

    @JvmStatic
    fun setInstance(reader: SslEntityReader) {
      ourInstance = reader
    }
  }
}
