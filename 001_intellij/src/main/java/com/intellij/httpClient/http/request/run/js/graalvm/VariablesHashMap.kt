/*
 * Presents the client variables to scripts as a hash map: size and reads come from allVars,
 * membership goes through get, writes go through set, and iteration goes through
 * VariablesEntryIterator.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyHashMap

class VariablesHashMap(private val variables: HttpRequestGlobalContext.HttpClientVariables) : ProxyHashMap {
  override fun getHashSize(): Long {
    return variables.allVars.size.toLong()
  }

  override fun hasHashEntry(key: Value?): Boolean {
    val string = key?.asString()
    // A null key, or one whose get returns null, is reported as absent.
    if (string != null) {
      return variables.get(string) != null
    }

    return false
  }

  override fun getHashValue(key: Value?): Any? {
    return variables.allVars[key?.asString()]
  }

  override fun putHashEntry(key: Value?, value: Value?) {
    // Writes with a null key or a null value are ignored, and the value is stored as a string.
    if (key != null && value != null) variables.set(key.asString(), value.asString())
  }

  override fun getHashEntriesIterator(): Any {
    return VariablesEntryIterator(variables)
  }
}
