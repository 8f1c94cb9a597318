// Stand-in for the JavaScript plug-in's PSI: an attribute of a JSX tag (no JSX parser is here to make it).
package com.intellij.lang.javascript.psi.e4x.impl;

import com.intellij.psi.xml.XmlAttribute;

public abstract class JSXmlAttributeImpl implements XmlAttribute {
}
