/*
 * Stands in for the system WebView's script engine under Robolectric, whose ShadowWebView runs no script.
 * When the app loads a page of its assets (file:///android_asset/...), this shadow runs the page's scripts
 * in GraalJS, runs evaluateJavascript(...) and loadUrl("javascript:...") in that page, and reports the page
 * as loaded (onPageStarted, onProgressChanged 100, onPageFinished) the way a WebView does. Every page load,
 * script and callback runs on the main looper. Other URLs keep Robolectric's ShadowWebView behaviour.
 */
package com.calvivan.adt.stub.webview;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.Source;
import org.graalvm.polyglot.Value;
import org.graalvm.polyglot.proxy.ProxyExecutable;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowWebView {

    private static final String TAG = "ShadowScriptWebView";
    private static final String JAVASCRIPT = "javascript:";
    private static final Pattern ASSET_URL = Pattern.compile("^file:/*android_asset/([^?#]+)");
    /**
     * Every script tag is run whatever its type attribute, so a block marked type="text/template"
     * runs here as script, and a type="module" block runs as a classic script, where a WebView
     * skips the first and loads the second as a module.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script([^>]*)>([\\s\\S]*?)</script\\s*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SCRIPT_SRC = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /** What a browser gives a page and GraalJS lacks: crypto.getRandomValues, TextEncoder and TextDecoder. */
    private static final String BROWSER = "(function (nextRandomByte) {\n"
            + "  globalThis.window = globalThis.self = globalThis;\n"
            + "  globalThis.crypto = { getRandomValues: function (a) {\n"
            + "    var b = new Uint8Array(a.buffer, a.byteOffset, a.byteLength);\n"
            + "    for (var i = 0; i < b.length; i++) b[i] = nextRandomByte();\n"
            + "    return a; } };\n"
            + "  globalThis.TextEncoder = function TextEncoder() {};\n"
            + "  TextEncoder.prototype.encoding = 'utf-8';\n"
            + "  TextEncoder.prototype.encode = function (s) {\n"
            + "    var u = unescape(encodeURIComponent(s === undefined ? '' : String(s)));\n"
            + "    var a = new Uint8Array(u.length);\n"
            + "    for (var i = 0; i < u.length; i++) a[i] = u.charCodeAt(i);\n"
            + "    return a; };\n"
            + "  globalThis.TextDecoder = function TextDecoder() {};\n"
            + "  TextDecoder.prototype.encoding = 'utf-8';\n"
            + "  TextDecoder.prototype.decode = function (a) {\n"
            + "    var b = a === undefined ? new Uint8Array(0) : a instanceof ArrayBuffer ? new Uint8Array(a)\n"
            + "        : new Uint8Array(a.buffer, a.byteOffset, a.byteLength);\n"
            + "    var u = '';\n"
            + "    for (var i = 0; i < b.length; i++) u += String.fromCharCode(b[i]);\n"
            + "    return decodeURIComponent(escape(u)); };\n"
            + "})";

    /** A script's result as evaluateJavascript hands it over: JSON, "null" for undefined. */
    private static final String TO_JSON = "(function (v) { var s = JSON.stringify(v); return s === undefined ? 'null' : s; })";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** One engine for all pages: it keeps the parsed scripts, so a page loads fast after its first load. */
    private static Engine engine;

    @RealObject
    private WebView realWebView;

    private Context page;
    private Value toJson;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith(JAVASCRIPT)) {
            final String script = Uri.decode(url.substring(JAVASCRIPT.length()));
            onMainLooper(new Runnable() {
                @Override
                public void run() {
                    evaluate(script);
                }
            });
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
        final Matcher asset = url == null ? null : ASSET_URL.matcher(url);
        if (asset == null || !asset.find()) {
            return;
        }
        final String pageUrl = url;
        onMainLooper(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                WebChromeClient chrome = getWebChromeClient();
                if (client != null) {
                    client.onPageStarted(realWebView, pageUrl, null);
                }
                openPage(asset.group(1));
                if (chrome != null) {
                    chrome.onProgressChanged(realWebView, 100);
                }
                if (client != null) {
                    client.onPageFinished(realWebView, pageUrl);
                }
            }
        });
    }

    @Implementation
    @Override
    protected void evaluateJavascript(final String script, final ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
        onMainLooper(new Runnable() {
            @Override
            public void run() {
                String result = evaluate(script);
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(result);
                }
            }
        });
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        closePage();
    }

    private static void onMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized Engine engine() {
        if (engine == null) {
            engine = Engine.newBuilder().option("engine.WarnInterpreterOnly", "false").build();
        }
        return engine;
    }

    /** Replaces the current page by the asset page at path and runs its scripts in order. */
    private void openPage(String path) {
        closePage();
        newPage();
        String html;
        try {
            html = readAsset(path);
        } catch (IOException e) {
            // An asset that cannot be read is only logged: no onReceivedError reaches the
            // WebViewClient, and onProgressChanged and onPageFinished still follow, unlike a
            // WebView.
            Log.e(TAG, "cannot read asset " + path, e);
            return;
        }
        Matcher script = SCRIPT.matcher(html);
        while (script.find()) {
            Matcher src = SCRIPT_SRC.matcher(script.group(1));
            try {
                if (src.find()) {
                    String scriptPath = path.substring(0, path.lastIndexOf('/') + 1) + src.group(1);
                    page.eval(Source.newBuilder("js", readAsset(scriptPath), scriptPath).buildLiteral());
                } else {
                    page.eval(Source.newBuilder("js", script.group(2), path).buildLiteral());
                }
            } catch (IOException | PolyglotException e) {
                Log.e(TAG, "script of " + path + " failed: " + e.getMessage());
            }
        }
    }

    private void newPage() {
        page = Context.newBuilder("js").engine(engine()).build();
        // The page gets no DOM and no document object. crypto.getRandomValues has no 65536-byte
        // limit here. TextDecoder ignores its arguments and throws on invalid UTF-8, where a
        // browser accepts other encodings and puts U+FFFD in place of bad bytes.
        page.eval("js", BROWSER).execute(new ProxyExecutable() {
            @Override
            public Object execute(Value... arguments) {
                return RANDOM.nextInt(256);
            }
        });
        toJson = page.eval("js", TO_JSON);
    }

    private void closePage() {
        if (page != null) {
            page.close();
            page = null;
            toJson = null;
        }
    }

    /** Runs a script in the current page (a blank one before any load) and returns its result as JSON. */
    private String evaluate(String script) {
        if (page == null) {
            newPage();
        }
        try {
            return toJson.execute(page.eval(Source.newBuilder("js", script, "script").cached(false).buildLiteral())).asString();
        } catch (PolyglotException e) {
            Log.e(TAG, "script failed: " + e.getMessage());
            return "null";
        }
    }

    private String readAsset(String path) throws IOException {
        InputStream in = realWebView.getContext().getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
