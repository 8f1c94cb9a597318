/*
 * Adds a New TypeScript File dialog offering two template choices, plain TypeScript and TypeScript
 * JSX, and creates the file from the chosen template. It switches to the JSX template when the
 * typed name ends in .tsx.
 */
package com.intellij.lang.javascript.actions;

import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.TypeScriptFileType;
import com.intellij.lang.javascript.TypeScriptJSXFileType;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CreateTypeScriptFileAction extends CreateFileFromTemplateAction implements DumbAware {
  /**
   * Template names passed to addKind; createFile compares the chosen one against TS_TEMPLATE_NAME.
   */
  public static final String TS_TEMPLATE_NAME = "TypeScript File";
  public static final String TSX_TEMPLATE_NAME = "TypeScript JSX File";

  @Override
  protected void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder) {
    builder
      .setTitle(JavaScriptBundle.message("dialog.title.new.typescript.file"))
      .addKind(JavaScriptBundle.message("list.item.typescript.file"), TypeScriptFileType.INSTANCE.getIcon(), TS_TEMPLATE_NAME)
      .addKind(JavaScriptBundle.message("list.item.typescript.jsx.file"), TypeScriptJSXFileType.INSTANCE.getIcon(), TSX_TEMPLATE_NAME);
  }

  @Override
  protected String getActionName(PsiDirectory directory, @NotNull String newName, String templateName) {
    return JavaScriptBundle.message("command.name.create.typescript.file", newName);
  }

  @Override
  protected PsiFile createFile(String name, String templateName, PsiDirectory dir) {
    // For example, view.tsx with the TypeScript template gets the TypeScript JSX File template,
    // while view.ts or an already chosen TSX template pass through unchanged. The check is
    // case-sensitive, so VIEW.TSX keeps the plain template.
    if (name.endsWith(".tsx") && TS_TEMPLATE_NAME.equals(templateName)) {
      templateName = TSX_TEMPLATE_NAME;
    }
    return super.createFile(name, templateName, dir);
  }
}
