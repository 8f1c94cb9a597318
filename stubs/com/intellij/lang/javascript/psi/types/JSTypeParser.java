// Stand-in for the JavaScript plug-in's type parser: a type written as text. A function's text ("function (a: T): R")
// gives a function type with its return type; any other text is the named type JSNamedTypeFactory makes of it.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.project.Project;
import java.util.List;

public final class JSTypeParser {
  private JSTypeParser() {}

  public static JSType createTypeFromJSDoc(Project project, String text, JSTypeSource source) {
    String type = text.trim();
    if (type.isEmpty()) return null;
    if (!type.startsWith("function")) return JSNamedTypeFactory.createType(type, source, JSContext.INSTANCE);
    int open = type.indexOf('(');
    if (open < 0) return null;
    int depth = 0;
    for (int i = open; i < type.length(); i++) {
      char c = type.charAt(i);
      if (c == '(') depth++;
      else if (c == ')' && --depth == 0) {
        String rest = type.substring(i + 1).trim();
        JSType returnType = rest.startsWith(":") ? createTypeFromJSDoc(project, rest.substring(1), source) : null;
        return new JSFunctionTypeImpl(source, List.of(), returnType);
      }
    }
    return null;
  }
}
