// The objects every HTTP client script sees under Rhino, built over the ones its handler binds (__handler, __global).
var __globalValues = {};

var client = {
  global: {
    set: function (name, value) { __globalValues[name] = String(value); },
    get: function (name) {
      var value = name in __globalValues ? __globalValues[name] : __global.get(name);
      return value === undefined ? null : value;
    },
  },
  // Objects print as JSON, the rest as text.
  log: function () {
    __handler.print(Array.prototype.map.call(arguments, function (value) {
      return value !== null && typeof value === 'object' ? JSON.stringify(value) : String(value);
    }).join(' '));
  },
};
