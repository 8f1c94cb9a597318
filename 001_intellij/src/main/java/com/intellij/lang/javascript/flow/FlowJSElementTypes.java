package com.intellij.lang.javascript.flow;

import com.intellij.psi.tree.IElementType;

/**
 * The Flow element types; the stubbed ones (the type cast among them) are inherited.
 */
public interface FlowJSElementTypes extends FlowJSStubElementTypes {

}
