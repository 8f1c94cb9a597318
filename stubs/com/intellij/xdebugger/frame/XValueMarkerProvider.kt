// Stand-in for the platform's marks of debugger values: the values of a class that can be marked.
package com.intellij.xdebugger.frame

abstract class XValueMarkerProvider<V : XValue, M>(val valueClass: Class<V>)
