// Stand-in for the JavaScript plug-in's number literal parser: the value of a numeric text (decimal, hex, octal, binary).
package com.intellij.lang.javascript;

public final class JSNumberParser {
  private JSNumberParser() {}

  /** The number the text is, null when it is none; [allowExponent] lets a decimal carry an exponent. */
  public static Double tryParseNumericValue(String text, boolean allowExponent) {
    if (text == null || text.isEmpty()) return null;
    String t = text.replace("_", "");
    try {
      if (t.startsWith("0x") || t.startsWith("0X")) return (double)Long.parseLong(t.substring(2), 16);
      if (t.startsWith("0o") || t.startsWith("0O")) return (double)Long.parseLong(t.substring(2), 8);
      if (t.startsWith("0b") || t.startsWith("0B")) return (double)Long.parseLong(t.substring(2), 2);
      if (!allowExponent && (t.contains("e") || t.contains("E"))) return null;
      if (!t.matches("[0-9.eE+-]+")) return null;
      return Double.parseDouble(t);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }
}
