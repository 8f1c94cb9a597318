// Stand-in for the JavaScript plug-in's stubs: the stub of an `as` expression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression;
import com.intellij.psi.stubs.StubElement;

public interface TypeScriptAsExpressionStub extends StubElement<TypeScriptAsExpression> {
}
