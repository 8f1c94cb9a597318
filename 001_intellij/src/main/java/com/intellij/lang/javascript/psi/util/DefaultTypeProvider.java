/*
 * Converts a parameter into the type text shown for it, or an empty string when the element's
 * dialect is unknown or lacks the TYPES feature. TypeScript parameters contribute their declared
 * type and all others their getType result. TypeScript and Flow print that type in CODE format,
 * while other typed dialects print its resolved text.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterImpl;
import com.intellij.util.Function;

public class DefaultTypeProvider implements Function<JSParameterListElement, String>{
    public static final DefaultTypeProvider INSTANCE = new DefaultTypeProvider();

    @Override
    public String fun(JSParameterListElement parameter) {
      final DialectOptionHolder dialect = DialectDetector.dialectOfElement(parameter);

      if (dialect == null || !dialect.hasFeature(JSLanguageFeature.TYPES)) {
        return "";
      }

      final JSType type;

      if (parameter instanceof TypeScriptParameterImpl) {
        type = ((TypeScriptParameterImpl)parameter).getDeclaredType();
      } else {
        type = parameter.getType();
      }

      // This check runs before the null-type test, so an ECMA4 rest parameter yields "..." even
      // when it has no type.
      if (dialect.isECMA4 && parameter.isRest()) {
        return "...";
      } else {
        return type != null
               ? (dialect.isTypeScript || dialect.isFlow)
                 ? type.getTypeText(JSType.TypeTextFormat.CODE)
                 : type.getResolvedTypeText()
               : "";
      }
    }
  }
