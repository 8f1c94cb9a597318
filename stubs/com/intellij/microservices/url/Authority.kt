// Stand-in for the microservices plug-in's URL authority: an exact host[:port] or a placeholder for any.
package com.intellij.microservices.url

sealed class Authority {
  data class Exact(val text: String) : Authority()

  object Placeholder : Authority()
}
