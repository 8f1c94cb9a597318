/*
 * Finds NestJS controllers and their route handlers in TypeScript code and turns their decorators
 * into URL paths. hasNestJS checks package.json files for the core library. getNestJSControllers
 * collects named classes carrying @Controller and caches them per project until TypeScript PSI
 * changes. getNestJSMappings then walks one controller's methods, reads each mapping decorator's
 * first string literal, joins it onto the controller path, and builds a UrlPath plus the HTTP
 * methods for the decorator name. Decorator arguments are read stub-safely, and a missing or
 * non-literal argument becomes an empty path piece.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner
import com.intellij.lang.javascript.psi.util.JSStubSafeUtil
import com.intellij.microservices.url.UrlPath
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.psi.createSmartPointer
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager

internal const val NESTJS_CONTROLLER_DECORATOR = "Controller"

private const val NESTJS_LIBRARY = "@nestjs/core"

fun hasNestJS(project: Project): Boolean = CachedValuesManager.getManager(project).getCachedValue(project) {
  val packageJsonFileManager = PackageJsonFileManager.getInstance(project)
  val packageJsonFiles = packageJsonFileManager.validPackageJsonFiles
  val hasNestJS = packageJsonFiles.any {
    val packageJson = PackageJsonData.getOrCreate(it)
    packageJson.containsOneOfDependencyOfAnyType(NESTJS_LIBRARY)
  }
  CachedValueProvider.Result.create(hasNestJS, packageJsonFileManager.modificationTracker)
}

/**
 * The list is cached on the project and dropped on any TypeScript PSI change, so callers share one
 * collection between edits.
 */
fun getNestJSControllers(project: Project): Collection<NestJSController> = CachedValuesManager.getManager(project).getCachedValue(project) {
  val controllers: Collection<NestJSController> = getNestJSControllersInternal(project)
  val projectModificationTracker = PsiManager.getInstance(project).modificationTracker.forLanguage(TypeScriptLanguageDialect.getInstance())
  CachedValueProvider.Result.create(controllers, projectModificationTracker)
}

fun getNestJSMappings(nestJSController: NestJSController): List<NestJSMapping> {
  // If the smart pointer no longer resolves to a class, the controller yields no mappings.
  val controllerClass = nestJSController.declaration.element ?: return emptyList()
  // Leading and trailing slashes are stripped so joining with "/" never doubles them: "/users/"
  // becomes "users", then "users" plus "/:id" gives "users/:id"; under the root "" plus "/:id" gives ":id".
  val controllerPath = nestJSController.path.trim('/')

  return controllerClass.members.asSequence()
    .filterIsInstance<TypeScriptFunction>()
    .mapNotNull { function ->
      val mappingDecorator = getMappingDecorator(function) ?: return@mapNotNull null
      // Normalizes the handler path to empty or to a single leading slash: @Get('/:id/') gives
      // "/:id" and @Get() gives "".
      val optionalMappingPath = getDecoratorValue(mappingDecorator).let { decoratorValue ->
        decoratorValue.trim('/').let { if (it.isNotEmpty()) "/$it" else "" }
      }
      // Stored paths never begin with a slash; the provider adds one back when presenting them.
      val mappingPath = (controllerPath + optionalMappingPath).removePrefix("/")
      val urlPath = createUrlPath(mappingPath)
      NestJSMapping(
        declaration = function.createSmartPointer(),
        path = mappingPath,
        urlPath = urlPath,
        httpMethods = getHttpMethods(mappingDecorator),
      )
    }
    .toList()
}

/**
 * Takes the first call argument that is a string literal with a readable value and skips all
 * others; a decorator not written as a call, or with no such argument, gives "".
 */
private fun getDecoratorValue(mappingDecorator: ES6Decorator): String {
  return (mappingDecorator.expression as? JSCallExpression)
           ?.let { callExpression -> JSStubSafeUtil.getStubSafeCallArguments(callExpression) }
           ?.asSequence()
           ?.filterIsInstance<JSLiteralExpression>()
           ?.firstNotNullOfOrNull { JSStubSafeUtil.getStubSafeStringValue(it) }
         ?: ""
}

private fun getMappingDecorator(tsFunction: TypeScriptFunction): ES6Decorator? {
  return tsFunction.findDecorator { decorator -> isNestJSMappingDecorator(decorator) }
}

private fun getControllerDecorator(tsClass: TypeScriptClass): ES6Decorator? {
  return tsClass.findDecorator { decorator -> decorator.decoratorName == NESTJS_CONTROLLER_DECORATOR }
}

/**
 * Returns the first matching decorator in declaration order; a member with no attribute list has
 * none.
 */
private fun JSAttributeListOwner.findDecorator(predicate: (ES6Decorator) -> Boolean): ES6Decorator? {
  return attributeList?.decorators?.firstOrNull(predicate)
}

/**
 * A decorator without a name maps to no HTTP methods; otherwise the set is whatever
 * NestJSMethodDecorator.toHttpMethods returns for that name.
 */
private fun getHttpMethods(mappingDecorator: ES6Decorator): Set<String> {
  val decoratorName = mappingDecorator.decoratorName ?: return emptySet()
  return NestJSMethodDecorator.toHttpMethods(decoratorName)
}

/**
 * A decorator counts as a mapping when its name equals the decoratorName of some
 * NestJSMethodDecorator entry.
 */
internal fun isNestJSMappingDecorator(decorator: ES6Decorator): Boolean {
  return NestJSMethodDecorator.entries.any { nestJSMethodDecorator -> nestJSMethodDecorator.decoratorName == decorator.decoratorName }
}

private fun getNestJSControllersInternal(project: Project): List<NestJSController> {
  return getNestJSControllerClasses(project).mapNotNull { typeScriptClass ->
    val name = typeScriptClass.name ?: return@mapNotNull null
    val controllerDecorator = getControllerDecorator(typeScriptClass) ?: return@mapNotNull null
    // A bare @Controller() gives "", so its methods are served at the root.
    val controllerDecoratorValue = getDecoratorValue(controllerDecorator)
    NestJSController(name, controllerDecoratorValue, typeScriptClass.createSmartPointer())
  }
}

/**
 * Splits on every '/', so "users/:id" gives Exact("users") then Variable("id"), and an empty path
 * gives one empty Exact segment.
 */
internal fun createUrlPath(mappingPath: String): UrlPath {
  // segments starting with ':' are route parameters
  val segments = mappingPath.split('/').map { pathPart ->
    if (pathPart.startsWith(':')) {
      UrlPath.PathSegment.Variable(pathPart.removePrefix(":"))
    }
    else UrlPath.PathSegment.Exact(pathPart)
  }
  return UrlPath(segments)
}
