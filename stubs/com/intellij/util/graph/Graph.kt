// Stand-in for the platform's directed graph interface.
package com.intellij.util.graph

interface Graph<N> {
  fun getNodes(): Collection<N>

  fun getIn(n: N): Iterator<N>

  fun getOut(n: N): Iterator<N>
}
