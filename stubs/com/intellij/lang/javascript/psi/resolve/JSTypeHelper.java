// Stand-in for the JavaScript plug-in's type system: a dialect's type helper.
package com.intellij.lang.javascript.psi.resolve;

public class JSTypeHelper {
}
