/*
 * Stand-in for the store's billing service, which can't be had here: SwingJavaScriptModule loads
 * it by name. Nothing is ever bought through it; restorePurchases lists the products owned, which
 * only a test's own call adds to.
 */
package com.syrorex.webapp.javascript;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppModuleHelper implements InAppModuleInterface {
    public static final List<String> ownedProducts = new ArrayList<>();

    public final WebView webView;

    public InAppModuleHelper(Context context, WebView webView) {
        this.webView = webView;
    }

    @Override
    public void subscribe(String productId) {
        answer("subscribe", productId, false);
    }

    @Override
    public void buy(String productId, String productType) {
        answer("buy", productId, false);
    }

    @Override
    public void restorePurchases(String payload) {
        answer("restorePurchases", null, new JSONArray(ownedProducts));
    }

    public void answer(String name, String productId, Object result) {
        JSONObject myObj = new JSONObject();
        try {
            myObj.put("productId", productId);
            myObj.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String script = "swingWebViewPlugin.callBackInterfaceByApp('" + name + "','" + myObj.toString() + "')";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
