/*
 * A node marked as a statement by its brand member.
 */
package com.intellij.lang.typescript.tsc.gen

interface Statement : Node {
  val _statementBrand: Any
}
