/*
 * Offers Tailwind CSS class names as basic completion inside HTML class and className attribute
 * values, and inside JavaScript string literals or template parts that carry a CSS class-or-id
 * reference. One shared provider asks TailwindService for every known class and its CSS rules at
 * the caret, then adds one lookup item per class with a color swatch icon and a short property
 * preview when these are available. Before completion starts in either kind of position, the
 * service is asked to make sure the Tailwind config file is saved.
 */
package com.intellij.tailwind.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.impl.util.CssPsiColorUtil;
import com.intellij.psi.css.impl.util.completion.CssClassOrIdReferenceCompletionContributor;
import com.intellij.psi.css.resolve.CssClassOrIdReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.tailwind.TailwindCssBundle;
import com.intellij.tailwind.service.TailwindService;
import com.intellij.ui.ColorHexUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.xml.util.ColorIconCache;

import icons.TailwindcssIcons;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TailwindClassInHtmlCompletionContributor extends CompletionContributor implements DumbAware {

  /**
   * Matches a value token whose grandparent (token, then attribute value, then attribute) is an
   * attribute named class or className, and only where the HTML class-or-id reference pattern also
   * holds.
   */
  public static final ElementPattern<PsiElement> CLASS_ATTRIBUTE_PATTERN =
    PlatformPatterns.psiElement(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN)
      .withSuperParent(2, PlatformPatterns.psiElement(XmlAttribute.class).withName(StandardPatterns.string().oneOf("class", "className")))
      .with(CssClassOrIdReferenceCompletionContributor.HTML_CLASS_OR_ID_REFERENCE_PATTERN);

  /**
   * Matches either a plain string literal or a template part, each accepted only when its parent
   * expression holds a CSS class-or-id reference.
   */
  public static final @NotNull ElementPattern<PsiElement> JS_STRING_WITH_CSS_REF_PATTERN =
    StandardPatterns.or(PlatformPatterns.psiElement(JSTokenTypes.STRING_LITERAL)
                          .withParent(PlatformPatterns.psiElement(JSLiteralExpression.class)
                                        .withReference(CssClassOrIdReference.class)
                          ),
                        PlatformPatterns.psiElement(JSTokenTypes.STRING_TEMPLATE_PART)
                          .withParent(PlatformPatterns.psiElement(JSStringTemplateExpression.class)
                                        .withReference(CssClassOrIdReference.class)
                          )
    );

  public TailwindClassInHtmlCompletionContributor() {
    TailwindClassesCompletionProvider provider = new TailwindClassesCompletionProvider();
    extend(CompletionType.BASIC, CLASS_ATTRIBUTE_PATTERN, provider);
    extend(CompletionType.BASIC, JS_STRING_WITH_CSS_REF_PATTERN, provider);
  }

  @Override
  public void beforeCompletion(@NotNull CompletionInitializationContext context) {
    // Only positions that the registered patterns accept trigger the save, judged by the element
    // at the start offset; a file without a virtual file skips the save.
    PsiElement startPosition = context.getFile().findElementAt(context.getStartOffset());
    if (CLASS_ATTRIBUTE_PATTERN.accepts(startPosition) || JS_STRING_WITH_CSS_REF_PATTERN.accepts(startPosition)) {
      VirtualFile virtualFile = context.getFile().getVirtualFile();
      if (virtualFile != null) {
        TailwindService.ensureTailwindConfigFileSaved(context.getProject(), virtualFile);
      }
    }
  }

  /**
   * Returns null when there are no classes or no properties, and a message with the rule count
   * when there are several classes. For one class it returns a single property, with an ellipsis
   * when more follow. Among several properties, the first whose name does not start with a dash
   * wins, so [(--tw-x, 1), (color, red)] gives "color: red;…".
   */
  private static @Nullable @NlsSafe String getPropertiesPreviewText(@NotNull List<TailwindService.CssClassInfo> cssClassInfos) {
    if (cssClassInfos.size() == 0) {
      return null;
    }
    if (cssClassInfos.size() > 1) {
      return TailwindCssBundle.message("0.rules", cssClassInfos.size());
    }
    final TailwindService.CssClassInfo cssClassInfo = cssClassInfos.get(0);
    if (cssClassInfo.myProperties.size() == 0) {
      return null;
    }
    if (cssClassInfo.myProperties.size() > 1) {
      for (Couple<String> p : cssClassInfo.myProperties) {
        if (!p.first.startsWith("-")) {
          return p.first + ": " + p.second + ";\u2026";
        }
      }
    }
    final Couple<String> property0 = cssClassInfo.myProperties.get(0);
    // Reached with several properties only when every name starts with a dash, so the first
    // property is shown with the ellipsis.
    if (cssClassInfo.myProperties.size() > 1) {
      return property0.first + ": " + property0.second + ";\u2026";
    }
    return property0.first + ": " + property0.second;
  }

  /**
   * Gives a swatch only for a single class. Properties are scanned in order and the first hex,
   * rgb( or rgba( value decides the color. A hex value that fails to parse, or an rgba value
   * without a usable comma, moves the scan on to the next property.
   */
  private static @Nullable Icon getColorIcon(@NotNull List<TailwindService.CssClassInfo> cssClassInfos) {
    if (cssClassInfos.size() != 1) {
      return null;
    }
    TailwindService.CssClassInfo cssClassInfo = cssClassInfos.get(0);

    Color color = null;
    for (Couple<String> p : cssClassInfo.myProperties) {
      String propertyValue = p.second;
      if (propertyValue.startsWith("#")) {
        try {
          //noinspection UseJBColor
          color = ColorHexUtil.fromHex(propertyValue);
          break;
        }
        catch (IllegalArgumentException ignored) {
        }
      }
      else if (propertyValue.startsWith("rgb(") && propertyValue.endsWith(")")) {
        String strColor = propertyValue.substring("rgb(".length(), propertyValue.length() - 1);
        // The scan stops here even when the parse yields no color, in which case no icon is
        // returned.
        color = CssPsiColorUtil.getColorInRGBsFunctions(strColor);
        break;
      }
      else if (propertyValue.startsWith("rgba(") && propertyValue.endsWith(")")) {
        String strColor = propertyValue.substring("rgba(".length(), propertyValue.length() - 1);
        int comma = strColor.lastIndexOf(",");
        if (comma <= 0) {
          continue;
        }
        // The alpha part keeps its leading comma; for "rgba(10, 20, 30, var(--a))" the inner text
        // becomes "10, 20, 30" before parsing.
        String alpha = strColor.substring(comma);
        if (alpha.contains("var(--")) {
          // an alpha given by a CSS variable can't be resolved here, so it is dropped
          strColor = strColor.substring(0, comma);
        }
        color = CssPsiColorUtil.getColorInRGBsFunctions(strColor);
        break;
      }
    }
    if (color != null) {
      return ColorIconCache.getIconCache().getIcon(color, 16);
    }
    else {
      return null;
    }
  }

  static void addTailwindCssClassLookupItems(@NotNull CompletionResultSet result,
                                             @NotNull Map<String, List<TailwindService.CssClassInfo>> cssClassInfos) {
    for (Map.Entry<String, List<TailwindService.CssClassInfo>> infosEntry : cssClassInfos.entrySet()) {
      String className = infosEntry.getKey();
      Icon colorIcon = getColorIcon(infosEntry.getValue());
      // Classes with no recognizable color fall back to the generic Tailwind icon.
      Icon icon = colorIcon != null ? colorIcon : TailwindcssIcons.Tailwind_16;

      // The lookup object wraps the class name, and a null preview leaves the item without type
      // text.
      result
        .addElement(LookupElementBuilder
                      .create(new TailwindLookupObject(className))
                      .withTypeText(getPropertiesPreviewText(infosEntry.getValue()))
                      .withIcon(icon));
    }
  }

  private static class TailwindClassesCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull ProcessingContext context,
                                @NotNull CompletionResultSet result) {
      TailwindService tailwindService = TailwindService.getInstance(parameters.getPosition().getProject());
      // The map from class name to its rules is computed for the caret element, so each key
      // becomes one lookup item.
      Map<String, List<TailwindService.CssClassInfo>> allTailwindClasses = tailwindService.getAllCssClassInfos(parameters.getPosition());
      addTailwindCssClassLookupItems(result, allTailwindClasses);
    }
  }
}
