package com.intellij.sql.dialects.functions;

import com.intellij.sql.dialects.BuiltinFunction;

import java.util.Map;

/** A dialect's built-in function: its name and the dialect's attributes of it (e.g. analytic="true"). */
public class SqlFunctionDefinition implements BuiltinFunction {
  private final String myName;
  private final Map<String, String> myAttributes;

  public SqlFunctionDefinition(String name, Map<String, String> attributes) {
    myName = name;
    // The map is kept as given, not copied.
    myAttributes = attributes;
  }

  public String getName() {
    return myName;
  }

  public String getDialectAttribute(String name) {
    // Null when the dialect gives the function no such attribute.
    return myAttributes.get(name);
  }
}
