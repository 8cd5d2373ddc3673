/* The Cordova bridge of the module pages (assets/www.zip, which the app unpacks and copies beside each module's
   pages): cordova.exec(success, fail, service, action, args) runs the action of the plugin res/xml/config.xml names
   for the service, through the host's _cordovaNative.exec(service, action, callbackId, argsJson); the host answers
   with cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback) and raises document
   events with cordova.fireDocumentEvent(name, data). "deviceready" is raised once the page is loaded. */
(function () {
    var callbacks = {};
    var nextId = 0;
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var callbackId = service + nextId++;
            callbacks[callbackId] = {success: success, fail: fail};
            _cordovaNative.exec(service, action, callbackId, JSON.stringify(args || []));
        },
        callbackFromNative: function (callbackId, isSuccess, status, args, keepCallback) {
            var callback = callbacks[callbackId];
            if (!callback) {
                return;
            }
            if (!keepCallback) {
                delete callbacks[callbackId];
            }
            var handler = isSuccess ? callback.success : callback.fail;
            if (typeof handler === 'function') {
                handler.apply(null, args);
            }
        },
        fireDocumentEvent: function (name, data) {
            var event = document.createEvent('Events');
            event.initEvent(name, false, false);
            if (data) {
                for (var key in data) {
                    event[key] = data[key];
                }
            }
            document.dispatchEvent(event);
        }
    };
    window.addEventListener('load', function () {
        cordova.fireDocumentEvent('deviceready');
    });
})();
