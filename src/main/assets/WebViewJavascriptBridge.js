// The page's side of the app's JS bridge: the app's object "dwbridge" (DwJsBridgeCore) takes
// requests and responses, the app calls fromNativeCallback and _handleMessageFromNative.
// JsBridgeHelper joins the lines without line breaks: every line ends a statement or a block.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var seq = 0;
    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            var id = '';
            if (callback) {
                seq = seq + 1;
                id = 'h5_cb_' + seq + '_' + new Date().getTime();
                callbacks[id] = callback;
            }
            window.dwbridge.request(JSON.stringify({handlerName: name, data: data, callbackId: id}));
        },
        fromNativeCallback: function (id, data) {
            var callback = callbacks[id];
            if (callback) {
                delete callbacks[id];
                callback(decodeURIComponent(data));
            }
        },
        _handleMessageFromNative: function (id, data, name) {
            var handler = handlers[name];
            if (!handler) {
                return;
            }
            handler(decodeURIComponent(data), function (result) {
                window.dwbridge.response(typeof result === 'string' ? result : JSON.stringify(result), id);
            });
        }
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(event);
})();
