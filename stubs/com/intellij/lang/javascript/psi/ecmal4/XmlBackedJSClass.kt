// Stand-in for the JavaScript plug-in's PSI: a class an XML file declares (an MXML component).
package com.intellij.lang.javascript.psi.ecmal4

interface XmlBackedJSClass : JSClass
