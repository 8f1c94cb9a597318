// Stand-in for the JavaScript plug-in's ActionScript MXML classes: the class an XML file declares (none without MXML support).
package com.intellij.lang.javascript.psi.ecmal4

import com.intellij.psi.xml.XmlFile

object XmlBackedJSClassFactory {
  @JvmStatic
  fun getXmlBackedClass(file: XmlFile): JSClass? = null
}
