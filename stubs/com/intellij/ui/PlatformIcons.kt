// Stand-in for the platform's named icons of code elements.
package com.intellij.ui

enum class PlatformIcons { Variable, Property, Method, Class, Field, Parameter, Public, Tag }
