// Stand-in for the platform's smart step into of a debugger, over its variants of calls.
package com.intellij.xdebugger.stepping

abstract class XSmartStepIntoHandler<Variant>
