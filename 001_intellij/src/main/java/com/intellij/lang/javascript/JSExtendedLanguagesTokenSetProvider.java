/*
 * Builds static TokenSet groups of JavaScript, TypeScript, ActionScript, Flow and ES6 element
 * types, so callers can test a node's type by set membership. Some sets gather types by class with
 * TokenSet.forAllMatching, some are explicit lists, and several are unions of sets declared
 * earlier. Static fields initialize in declaration order. So a set that reads another field, as
 * STATEMENTS reads BLOCK_STATEMENTS or VARIABLES reads PARAMETERS, must stay below that field, or
 * it would see the field still null.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.actionscript.ActionScriptStubElementTypes;
import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.javascript.flow.FlowJSStubElementTypes;
import com.intellij.lang.javascript.types.JSArgumentListElementType;
import com.intellij.lang.javascript.types.JSBlockStatementElementType;
import com.intellij.lang.javascript.types.JSBlockStatementElementTypeFactory;
import com.intellij.lang.javascript.types.JSCaseClauseElementType;
import com.intellij.lang.javascript.types.JSClassElementTypeBase;
import com.intellij.lang.javascript.types.JSDestructuringElementElementType;
import com.intellij.lang.javascript.types.JSDestructuringParameterElementType;
import com.intellij.lang.javascript.types.JSEmbeddedBlockElementType;
import com.intellij.lang.javascript.types.JSExpressionElementType;
import com.intellij.lang.javascript.types.JSFunctionPropertyElementType;
import com.intellij.lang.javascript.types.JSParameterElementType;
import com.intellij.lang.javascript.types.JSPropertyElementType;
import com.intellij.lang.javascript.types.JSVariableElementType;
import com.intellij.lang.javascript.types.JSWhiteSpaceTokenType;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;

public final class JSExtendedLanguagesTokenSetProvider {

  /**
   * Joins seven listed ActionScript and JS stub types, every class-like type and the var statement
   * types. It calls getClassTokenSet directly because CLASSES is declared below and is still null
   * at this point.
   */
  public static final TokenSet OUR_STUBBED_FILTER = TokenSet.orSet(TokenSet.create(ActionScriptStubElementTypes.ACTIONSCRIPT_CLASS,
                                                                                ActionScriptStubElementTypes.ACTIONSCRIPT_FUNCTION,
                                                                                JSStubElementTypes.ATTRIBUTE_LIST,
                                                                                ActionScriptStubElementTypes.ACTIONSCRIPT_ATTRIBUTE_LIST,
                                                                                ActionScriptStubElementTypes.INCLUDE_DIRECTIVE,
                                                                                JSStubElementTypes.ATTRIBUTE,
                                                                                JSStubElementTypes.PACKAGE_STATEMENT),
                                                                  getClassTokenSet(),
                                                                  JSElementTypes.VAR_STATEMENTS);

  /**
   * Must stay above STATEMENTS, whose builder reads this field; building it also runs the block
   * statement factory's registration.
   */
  public static final TokenSet BLOCK_STATEMENTS = getBlockStatementsTokenSet();
  public static final TokenSet STATEMENTS = getStatementsTokenSet();
  /**
   * A fresh result of getClassTokenSet, separate from the one built into OUR_STUBBED_FILTER.
   */
  public static final TokenSet CLASSES = getClassTokenSet();

  public static final TokenSet TYPESCRIPT_MODULES = TokenSet.create(JSStubElementTypes.TYPESCRIPT_MODULE, TypeScriptStubElementTypes.IMPLICIT_MODULE);
  /**
   * Widens TYPESCRIPT_MODULES with the Flow module type; SOURCE_ELEMENTS and SCOPE_ELEMENTS both
   * read this.
   */
  public static final TokenSet MODULES = TokenSet.orSet(TYPESCRIPT_MODULES, TokenSet.create(FlowJSStubElementTypes.FLOW_MODULE));
  public static final TokenSet ES6_MODULE_IMPORTS_AND_EXPORTS = TokenSet.create(ES6StubElementTypes.EXPORT_DECLARATION, ES6StubElementTypes.IMPORT_DECLARATION,
                                                                                ES6StubElementTypes.EXPORT_DEFAULT_ASSIGNMENT,
                                                                                FlowJSStubElementTypes.DECLARE_EXPORT_DECLARATION
  );
  /**
   * Joins statements, function declarations, classes, modules and ES6 imports and exports with
   * ActionScript namespace, include and use-namespace directives, TypeScript export assignments
   * and type aliases, and static blocks. Every field operand is declared above, so none is null
   * here.
   */
  public static final TokenSet SOURCE_ELEMENTS = TokenSet.orSet(
    STATEMENTS, JSElementTypes.FUNCTION_DECLARATIONS, CLASSES, MODULES, ES6_MODULE_IMPORTS_AND_EXPORTS,
    TokenSet.create(
      ActionScriptStubElementTypes.NAMESPACE_DECLARATION,
      ActionScriptStubElementTypes.INCLUDE_DIRECTIVE,
      ActionScriptStubElementTypes.USE_NAMESPACE_DIRECTIVE,
      TypeScriptStubElementTypes.EXPORT_ASSIGNMENT,
      JSStubElementTypes.TYPESCRIPT_TYPE_ALIAS,
      ES6StubElementTypes.STATIC_BLOCK
    )
  );

  /**
   * Elements that introduce a new scope for the variables declared in them.
   */
  public static final TokenSet SCOPE_ELEMENTS =
    TokenSet.orSet(JSElementTypes.FUNCTIONS,
                   CLASSES,
                   MODULES,
                   TokenSet.create(TypeScriptStubElementTypes.OBJECT_TYPE,
                                   TypeScriptStubElementTypes.FUNCTION_TYPE,
                                   FlowJSStubElementTypes.FLOW_FUNCTION_TYPE));

  /**
   * This line and the next each call getEqualSignTokenSet anew, adding every JSEqualElementType to
   * the base operator sets from JSTokenTypes.
   */
  public static final TokenSet ASSIGNMENT_OPERATIONS = TokenSet.orSet(JSTokenTypes.ASSIGNMENT_OPERATIONS, getEqualSignTokenSet());
  public static final TokenSet OPERATIONS = TokenSet.orSet(JSTokenTypes.OPERATIONS, getEqualSignTokenSet());
  public static final TokenSet CASE_CLAUSES = getCaseClauseTokenSet();
  public static final TokenSet PROPERTIES = getPropertyTokenSet();
  public static final TokenSet PARAMETERS = getParametersTokenSet();
  /**
   * Declared after PARAMETERS because getVariablesTokenSet reads that field, so parameters count
   * as variables here.
   */
  public static final TokenSet VARIABLES = getVariablesTokenSet();
  public static final TokenSet ARGUMENT_LISTS = getArgumentListTokenSet();
  public static final TokenSet EXPRESSIONS = getExpressionsTokenSet();
  public static final TokenSet WHITE_SPACES = getWhiteSpacesTokenSet();
  /**
   * Keeps only the embedded block types whose isModule returns true, a subset of EMBEDDED_CONTENTS
   * below.
   */
  public static final TokenSet MODULE_EMBEDDED_CONTENTS = TokenSet.forAllMatching(el -> el instanceof JSEmbeddedBlockElementType && ((JSEmbeddedBlockElementType)el).isModule());
  public static final TokenSet EMBEDDED_CONTENTS = TokenSet.forAllMatching(el -> el instanceof JSEmbeddedBlockElementType);
  public static final TokenSet DESTRUCTURING_ELEMENTS = getDestructuringElementsTokenSet();
  /**
   * Variables (parameters included), destructuring elements and the empty expression type; each
   * field it reads is declared above.
   */
  public static final TokenSet INITIALIZER_OWNERS = TokenSet.orSet(VARIABLES, DESTRUCTURING_ELEMENTS, TokenSet.create(JSStubElementTypes.EMPTY_EXPRESSION));

  private static TokenSet getDestructuringElementsTokenSet() {
    return TokenSet.forAllMatching(t -> t instanceof JSDestructuringElementElementType || t instanceof JSDestructuringParameterElementType);
  }

  private static TokenSet getExpressionsTokenSet() {
    // Types listed in JSElementTypes.EXPRESSIONS count even when they are not
    // JSExpressionElementType instances.
    return TokenSet.orSet(TokenSet.forAllMatching(t-> t instanceof JSExpressionElementType), JSElementTypes.EXPRESSIONS);
  }

  private static TokenSet getWhiteSpacesTokenSet() {
    // Three sources are merged: the parser's whitespace tokens, XML tag and real XML whitespace,
    // and any JSWhiteSpaceTokenType.
    return TokenSet.orSet(JSTokenTypes.PARSER_WHITE_SPACE_TOKENS,
                          TokenSet.create(JSTokenTypes.XML_TAG_WHITE_SPACE, XmlTokenType.XML_REAL_WHITE_SPACE),
                          TokenSet.forAllMatching((type) -> type instanceof JSWhiteSpaceTokenType));
  }

  private static TokenSet getPropertyTokenSet() {
    // Plain properties and function-valued properties both count.
    return TokenSet.forAllMatching((type) -> type instanceof JSPropertyElementType || type instanceof JSFunctionPropertyElementType);
  }

  private static TokenSet getClassTokenSet() {
    // Any JSClassElementTypeBase subclass, plus TypeScript interfaces and enums matched by
    // identity.
    return TokenSet.forAllMatching(
      type -> type instanceof JSClassElementTypeBase ||
              type == JSStubElementTypes.TYPESCRIPT_INTERFACE ||
              type == JSStubElementTypes.TYPESCRIPT_ENUM
    );
  }

  private static TokenSet getCaseClauseTokenSet() {
    return TokenSet.forAllMatching((type) -> type instanceof JSCaseClauseElementType);
  }

  private static TokenSet getParametersTokenSet() {
    // Widens the class match with the destructuring parameter and ActionScript parameter types,
    // named one by one.
    return TokenSet.orSet(
      TokenSet.forAllMatching(type -> type instanceof JSParameterElementType),
      TokenSet.create(JSStubElementTypes.DESTRUCTURING_PARAMETER, ActionScriptStubElementTypes.ACTIONSCRIPT_PARAMETER)
    );
  }

  private static TokenSet getVariablesTokenSet() {
    // Class-matched variable types are joined with body variables and the PARAMETERS field, which
    // must already be set when this runs.
    TokenSet extendedVariables = TokenSet.forAllMatching((type) -> type instanceof JSVariableElementType);
    return TokenSet.orSet(extendedVariables,
                          JSElementTypes.BODY_VARIABLES,
                          PARAMETERS);
  }

  private static TokenSet getEqualSignTokenSet() {
    // The result is merged into both ASSIGNMENT_OPERATIONS and OPERATIONS.
    return TokenSet.forAllMatching((type) -> type instanceof JSEqualElementType);
  }

  private static TokenSet getArgumentListTokenSet() {
    return TokenSet.forAllMatching((type) -> type instanceof JSArgumentListElementType);
  }
  
  private static TokenSet getBlockStatementsTokenSet() {
    // forAllMatching scans only element types that already exist, so the factory's registerAll
    // runs first to make its block statement types visible to the scan below.
    JSBlockStatementElementTypeFactory.INSTANCE.registerAll();
    return TokenSet.forAllMatching((type) -> type instanceof JSBlockStatementElementType);
  }


  private static TokenSet getStatementsTokenSet() {
    // Block statements, a fixed list of JS, ActionScript and TypeScript statement types, and the
    // var statements.
    return TokenSet.orSet(BLOCK_STATEMENTS,
                          TokenSet.create(JSElementTypes.LABELED_STATEMENT,
                                          JSElementTypes.EMPTY_STATEMENT,
                                          JSElementTypes.IF_STATEMENT,
                                          JSElementTypes.CONTINUE_STATEMENT,
                                          JSElementTypes.BREAK_STATEMENT,
                                          JSElementTypes.WITH_STATEMENT,
                                          JSStubElementTypes.RETURN_STATEMENT,
                                          JSElementTypes.THROW_STATEMENT,
                                          JSElementTypes.TRY_STATEMENT,
                                          JSElementTypes.SWITCH_STATEMENT,
                                          JSElementTypes.FOR_IN_STATEMENT,
                                          JSElementTypes.FOR_STATEMENT,
                                          JSElementTypes.WHILE_STATEMENT,
                                          JSElementTypes.DOWHILE_STATEMENT,
                                          JSElementTypes.EXPRESSION_STATEMENT,
                                          JSStubElementTypes.IMPORT_STATEMENT,
                                          JSStubElementTypes.PACKAGE_STATEMENT,
                                          ActionScriptStubElementTypes.USE_NAMESPACE_DIRECTIVE,
                                          JSElementTypes.DEBUGGER_STATEMENT,
                                          TypeScriptElementTypes.IMPORT_STATEMENT),
                          JSElementTypes.VAR_STATEMENTS);
  }
}
