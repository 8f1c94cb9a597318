// Stand-in for the CSS plug-in's kinds of value terms a function takes.
package com.intellij.psi.css;

public enum CssTermType {
  AS_NEEDED
}
