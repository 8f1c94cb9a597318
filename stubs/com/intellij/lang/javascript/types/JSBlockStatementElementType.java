// Stand-in for the JavaScript plug-in's element types: a block statement's type, eager or lazily parsed.
package com.intellij.lang.javascript.types;

public interface JSBlockStatementElementType {
}
