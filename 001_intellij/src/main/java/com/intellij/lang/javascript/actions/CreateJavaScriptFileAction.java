/*
 * Adds a New JavaScript File dialog offering two template choices, plain JavaScript and JSX, and
 * creates the file from the chosen template. It switches to the JSX template when the typed name
 * ends in .jsx.
 */
package com.intellij.lang.javascript.actions;

import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.lang.ecmascript6.JSXHarmonyFileType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CreateJavaScriptFileAction extends CreateFileFromTemplateAction implements DumbAware {
  /**
   * Template names passed to addKind; createFile compares the chosen one against JS_TEMPLATE_NAME.
   */
  public static final String JS_TEMPLATE_NAME = "JavaScript File";
  public static final String JSX_TEMPLATE_NAME = "JSX File";

  @Override
  protected void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder) {
    builder
      .setTitle(JavaScriptBundle.message("dialog.title.new.javascript.file"))
      .addKind(JavaScriptBundle.message("list.item.javascript.file"), JavaScriptSupportLoader.JAVASCRIPT.getIcon(), JS_TEMPLATE_NAME)
      .addKind(JavaScriptBundle.message("list.item.javascript.jsx.file"), JSXHarmonyFileType.INSTANCE.getIcon(), JSX_TEMPLATE_NAME);
  }

  @Override
  protected String getActionName(PsiDirectory directory, @NotNull String newName, String templateName) {
    return JavaScriptBundle.message("command.name.create.javascript.file", newName);
  }

  @Override
  protected PsiFile createFile(String name, String templateName, PsiDirectory dir) {
    // For example, app.jsx with the JavaScript template gets the JSX File template, while app.js
    // or an already chosen JSX template pass through unchanged. The check is case-sensitive, so
    // APP.JSX keeps the JavaScript template.
    if (name.endsWith(".jsx") && JS_TEMPLATE_NAME.equals(templateName)) {
      templateName = JSX_TEMPLATE_NAME;
    }
    return super.createFile(name, templateName, dir);
  }
}
