// The coordinates of a Swagger UI element, as the IDE names the objects of a specification: "Endpoint#GET#/pets" for
// an operation's summary (or anything in it), "Model#Pet" for a model's title; null for anything else.
function intellijObjectCoordinates(element) {
  for (var e = element; e; e = e.parentElement) {
    var classes = " " + (e.className || "") + " ";
    if (/ model-title(__text)? /.test(classes)) {
      return "Model#" + e.textContent.trim();
    }
    if (classes.indexOf(" opblock-summary ") >= 0) {
      var method = e.getElementsByClassName("opblock-summary-method")[0];
      var path = e.getElementsByClassName("opblock-summary-path")[0] || e.getElementsByClassName("opblock-summary-path__deprecated")[0];
      if (!method || !path) return null;
      // Swagger UI breaks a long path after each slash with zero-width spaces; data-path holds it as written
      var url = path.getAttribute("data-path") || path.textContent.replace(/\u200b/g, "");
      return "Endpoint#" + method.textContent.trim().toUpperCase() + "#" + url.trim();
    }
  }
  return null;
}
