// Stand-in for the JavaScript plug-in's XML literal parser: E4X and JSX tags in code; the dummy one parses none.
package com.intellij.lang.javascript.parsing;

public interface JSXmlParser {
  JSXmlParser DUMMY = new JSXmlParser() {};
}
