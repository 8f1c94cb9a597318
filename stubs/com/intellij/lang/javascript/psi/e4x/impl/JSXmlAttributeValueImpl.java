// Stand-in for the JavaScript plug-in's PSI: the value of an attribute of a JSX tag (no JSX parser is here to make it).
package com.intellij.lang.javascript.psi.e4x.impl;

import com.intellij.psi.xml.XmlAttributeValue;

public abstract class JSXmlAttributeValueImpl implements XmlAttributeValue {
}
