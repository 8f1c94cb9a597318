// Stand-in for the JSP plug-in's file types, which are not part of this program: JSP pages (.jsp) and JSP documents (.jspx).
package com.intellij.jsp.highlighter

import com.intellij.openapi.fileTypes.FileType

class NewJspFileType private constructor() : FileType {
  override val name: String get() = "JSP"
  override val defaultExtension: String get() = "jsp"

  companion object {
    @JvmField
    val INSTANCE: NewJspFileType = NewJspFileType()
  }
}

class JspxFileType private constructor() : FileType {
  override val name: String get() = "JSPX"
  override val defaultExtension: String get() = "jspx"

  companion object {
    @JvmField
    val INSTANCE: JspxFileType = JspxFileType()
  }
}
