/*
 * Gives scripts the variable map's entries as an iterator, one Map.Entry per step, drawn from an
 * iterator over allVars created when this object is built.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import org.graalvm.polyglot.proxy.ProxyIterator

class VariablesEntryIterator(variables: HttpRequestGlobalContext.HttpClientVariables) : ProxyIterator {
  private val iterator = variables.allVars.entries.iterator()

  override fun hasNext(): Boolean {
    return iterator.hasNext()
  }

  override fun getNext(): Any {
    return iterator.next()
  }
}
