// Stand-in for the JavaScript plug-in's type system: the text of a type as it is shown.
package com.intellij.lang.javascript.psi;

public class JSPresentableTypeTextStringBuilder extends JSTypeTextStringBuilder {
}
