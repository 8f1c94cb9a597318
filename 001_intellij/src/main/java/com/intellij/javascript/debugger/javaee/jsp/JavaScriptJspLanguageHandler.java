/*
 * Treats JSP and JSPX files as template file types for the inherited JavaScript template-language
 * handler.
 */
package com.intellij.javascript.debugger.javaee.jsp;

import com.intellij.javascript.debugger.breakpoints.JavaScriptTemplateLanguageHandler;
import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.openapi.fileTypes.FileType;

import org.jetbrains.annotations.NotNull;

public final class JavaScriptJspLanguageHandler extends JavaScriptTemplateLanguageHandler  {
  @Override
  public boolean isTemplateFileType(@NotNull FileType fileType) {
    // Matches only these two file type instances by equals, so every other file type returns
    // false.
    return fileType.equals(NewJspFileType.INSTANCE) || fileType.equals(JspxFileType.INSTANCE);
  }
}
