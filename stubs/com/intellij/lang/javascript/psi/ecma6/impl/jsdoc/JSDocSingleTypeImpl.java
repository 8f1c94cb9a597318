// Stand-in for the JavaScript plug-in's PSI: a single type name in a JSDoc comment ({Foo}); no JSDoc is parsed here.
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;

public abstract class JSDocSingleTypeImpl implements JSTypeDeclaration {
}
