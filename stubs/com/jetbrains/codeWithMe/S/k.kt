// Stand-in for the collaboration protocol's session token class (an obfuscated name in the maker's library).
package com.jetbrains.codeWithMe.S

class k(val value: String)
