// Stand-in for the JavaScript plug-in's PSI implementation: the argument list of an E4X filter query, of its own type.
package com.intellij.lang.javascript.psi.e4x.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;

public class JSE4XFilterQueryArgumentListImpl extends JSElementImpl {
  public JSE4XFilterQueryArgumentListImpl() {
    super(JSElementTypes.E4X_FILTER_QUERY_ARGUMENT_LIST);
  }
}
