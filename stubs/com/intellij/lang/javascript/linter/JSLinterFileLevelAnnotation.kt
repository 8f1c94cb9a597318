// Stand-in for the JavaScript plug-in's linter: a problem of a whole file (a linter that failed to run, a bad configuration).
package com.intellij.lang.javascript.linter

import javax.swing.Icon

class JSLinterFileLevelAnnotation(val message: String, val icon: Icon?) {
  constructor(other: JSLinterFileLevelAnnotation) : this(other.message, other.icon)
}
