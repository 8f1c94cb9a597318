// Stand-in for the OpenAPI plug-in's handlers of the preview page's resource requests (bundled Swagger UI / Redoc
// files, not here): the handlers in their order, none of which serves anything.
package com.intellij.swagger.core.ui.jcefHandler

import org.cef.handler.CefRequestHandlerAdapter

interface SwCefResourceRequestHandler

class SwaggerResourceRequestHandler(val handlers: List<SwCefResourceRequestHandler>) : CefRequestHandlerAdapter()
