// Stand-in for the JavaScript plug-in's PSI: a TypeScript class and its members.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptClass extends JSClass, JSAttributeListOwner {
  JSElement[] getMembers();
}
