/*
 * Maps Markdown code-fence info strings to JavaScript-family languages and back, and supplies
 * completion items for the fence's info string. Parsing looks only at the first word of the info
 * string, checking it against jsx, js, tsx and ts. The reverse mapping prefers the dialect
 * detected from the fence element over the language argument. Completion offers the same four
 * words that parsing recognizes.
 */
package com.intellij.lang.javascript.markdown;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.Language;
import com.intellij.lang.ecmascript6.JSXHarmonyFileType;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.TypeScriptFileType;
import com.intellij.lang.javascript.TypeScriptJSXFileType;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.intellij.plugins.markdown.injection.CodeFenceLanguageProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSCodeFenceLanguageProvider implements CodeFenceLanguageProvider {

  @Nullable
  @Override
  public Language getLanguageByInfoString(@NotNull String infoString) {
    // A word matches only alone or when followed by a space, so "jsx title" matches but "jsxfoo"
    // does not.
    if (infoString.equals("jsx") || infoString.startsWith("jsx ")) {
      return JavaScriptSupportLoader.ECMA_SCRIPT_6;
    }
    if (infoString.equals("js") || infoString.startsWith("js ")) {
      return JavascriptLanguage.INSTANCE;
    }
    if (infoString.equals("tsx") || infoString.startsWith("tsx ")) {
      return JavaScriptSupportLoader.TYPESCRIPT_JSX;
    }
    if (infoString.equals("ts") || infoString.startsWith("ts ")) {
      return JavaScriptSupportLoader.TYPESCRIPT;
    }
    // Unrecognized, empty or leading-space info strings yield null, meaning this provider assigns
    // no language.
    return null;
  }

  @Nullable
  @Override
  public String getInfoStringForLanguage(@NotNull Language language, @Nullable PsiElement fenceElement) {
    // With a fence element present, its detected dialect fully replaces the passed language.
    if (fenceElement != null) {
      language = DialectDetector.languageOfElement(fenceElement);
    }
    if (language == JavaScriptSupportLoader.ECMA_SCRIPT_6) {
      // ECMAScript 6 becomes jsx only inside a JSX-type file; with no element, or in any other
      // file type, it becomes js.
      if (fenceElement != null && fenceElement.getContainingFile().getFileType() == JSXHarmonyFileType.INSTANCE) {
        return "jsx";
      }
      else {
        return "js";
      }
    }
    else if (language == JavaScriptSupportLoader.ECMA_SCRIPT_L4) {
      return "js";
    }
    else if (language == JavaScriptSupportLoader.FLOW_JS) {
      return "flow";
    }
    else if (language == JavaScriptSupportLoader.TYPESCRIPT_JSX) {
      return "tsx";
    }
    // Any other language, including plain TypeScript and JavaScript, gets null here.
    return null;
  }

  @NotNull
  @Override
  public List<LookupElement> getCompletionVariantsForInfoString(@NotNull CompletionParameters parameters) {
    return Arrays.asList(
      item(JavaScriptFileType.INSTANCE.getIcon(), "js", JavascriptLanguage.INSTANCE.getDisplayName()),
      item(JSXHarmonyFileType.INSTANCE.getIcon(), "jsx", JavaScriptSupportLoader.ECMA_SCRIPT_6.getDisplayName()),
      item(TypeScriptFileType.INSTANCE.getIcon(), "ts", JavaScriptSupportLoader.TYPESCRIPT.getDisplayName()),
      item(TypeScriptJSXFileType.INSTANCE.getIcon(), "tsx", JavaScriptSupportLoader.TYPESCRIPT_JSX.getDisplayName())
    );
  }

  @NotNull
  private static LookupElementBuilder item(@Nullable Icon icon, @NotNull String text, @NotNull String description) {
    // The lookup inserts the text, shows the icon, and shows the language display name as its type
    // text.
    return LookupElementBuilder.create(text).withIcon(icon).withTypeText(description);
  }
}
