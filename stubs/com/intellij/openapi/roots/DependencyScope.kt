// Stand-in for the platform's dependency scopes: a test dependency counts for tests only.
package com.intellij.openapi.roots

/**
 * The platform also has RUNTIME and PROVIDED scopes.
 */
enum class DependencyScope { COMPILE, TEST }
