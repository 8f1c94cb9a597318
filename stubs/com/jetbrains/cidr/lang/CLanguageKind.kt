// Stand-in for the C/C++ plug-in's language kinds.
package com.jetbrains.cidr.lang

enum class CLanguageKind { CPP }
