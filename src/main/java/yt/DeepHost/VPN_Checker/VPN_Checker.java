/*
 * Checks whether the device's public address is flagged as a proxy or VPN, then reports the result
 * to the App Inventor app through events and toasts. VPN_Checker starts Get_IP, which fetches the
 * address on a background thread. Its onPostExecute stores the address in the shared IP field on
 * the UI thread and runs a callback. That callback builds the proxycheck.io URL from IP and API
 * and starts Get_VPN. Get_VPN searches the reply for fixed substrings and fires at most one of
 * three events.
 */
package yt.DeepHost.VPN_Checker;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@DesignerComponent(version = VPN_Checker.VERSION,
    description = "<p>Acme - VPN Checker Extension - Get Your API Key - <br><br> " +
            "<a href = \"http://proxycheck.io\" target = \"_blank\">http://proxycheck.io</a> <br><br> " +
            "<a href = \"https://channel.example/\" target = \"_blank\">Youtube Channel Link</a> " +
            "</a></p>",
    category = ComponentCategory.EXTENSION,
    nonVisible = true,
    iconName = "http://icons.example/div/image/ic.png")

@SimpleObject(external = true)
public final class VPN_Checker extends AndroidNonvisibleComponent implements Component  {
    /**
     * Fed into the designer annotation's version attribute, so it must stay a compile-time
     * constant.
     */
    public static final int VERSION = 1;

    private ComponentContainer container;
    private Context context;
    /**
     * Holds the same object as context, typed as Activity, since it is assigned from
     * container.$context() too.
     */
    private final Activity activity;

    private static final String LOG_TAG = "VPN_Checker";

    /**
     * Empty until a lookup completes, then overwritten by each later lookup; read by the callback
     * in VPN_Checker and by Get_IP().
     */
    private String IP = "";
    /**
     * Sent as the key query parameter; replaced only through API_Key.
     */
    private String API = "YOUR_API_KEY";

    public VPN_Checker(ComponentContainer container) {
        super(container.$form());
        Log.d("AppLauncher", "AppLauncher Created");
        this.container = container;
        this.context = container.$context();
        activity = container.$context();
    }

    /**
     * Fired from Get_VPN.onPostExecute on the UI thread when the reply contains "proxy": "yes".
     */
    @SimpleEvent(description = "Acme - VPN Checker Extension")
    public void VPN_Connected() {
        EventDispatcher.dispatchEvent(this, "VPN_Connected");
    }

    /**
     * Fired when the reply contains "proxy": "no"; this check runs before the "yes" check.
     */
    @SimpleEvent(description = "Acme - VPN Checker Extension")
    public void VPN_Disconnected() {
        EventDispatcher.dispatchEvent(this, "VPN_Disconnected");
    }

    /**
     * Fired only when neither proxy answer matched and the reply contains the text "1,000".
     */
    @SimpleEvent(description = "Acme - VPN Checker Extension")
    public void Today_Limit_Finish() {
        EventDispatcher.dispatchEvent(this, "Today_Limit_Finish");
    }

    /**
     * This fetches the device's public address as plain text and stores it in IP for the proxy
     * query, which it then starts.
     */
    private class Get_IP extends AsyncTask<String, Void, String> {
        /**
         * Must be set before execute(), because onPostExecute runs it without a check.
         */
        private Runnable then;

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // Each URL gets its own client, shut down in finally; lines are joined with no
            // separator, and a failed request adds nothing, so total failure returns "".
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so IP is stored before the callback reads it and starts the
            // second request.
            IP = Html.fromHtml(result).toString();
            then.run();
        }
    }

    /**
     * Fetches the proxycheck.io reply in the background, then maps it to an event and a toast on
     * the UI thread.
     */
    private class Get_VPN extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            String get_vpn = Html.fromHtml(result).toString();
            // Matching is plain substring search and needs exactly one space after each colon. A
            // reply containing "proxy": "yes" fires VPN_Connected, and a reply matching nothing
            // fires no event.
            if (get_vpn.contains("\"proxy\": \"no\"")) {
                VPN_Disconnected();
                Toast.makeText(container.$context(), "VPN Disconnected", Toast.LENGTH_SHORT).show();
            } else if (get_vpn.contains("\"proxy\": \"yes\"")) {
                VPN_Connected();
                Toast.makeText(container.$context(), "VPN Connected", Toast.LENGTH_SHORT).show();
            } else if (get_vpn.contains("1,000")) {
                Today_Limit_Finish();
                Toast.makeText(container.$context(), "Today Limit Finish", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call starts a new IP lookup followed by a proxy query; overlapping calls share the IP
     * field.
     */
    @SimpleFunction
    public void VPN_Checker() {
        Get_IP task1 = new Get_IP();
        // Query the proxy check once the IP lookup has finished
        task1.then = new Runnable(){
            public void run(){
                Get_VPN task2 = new Get_VPN();
                // A failed lookup leaves IP empty, giving "/v2/?key=".
                String url = "https://proxycheck.io/v2/" + IP + "?key=" + API + "&vpn=1&asn=1&node=1&time=1&inf=0&port=1&seen=1&days=7&tag=msg";
                task2.execute(url);
            }
        };
        // Returns at once; results arrive later only through the events.
        task1.execute("https://api.ipify.org/");
    }

    @SimpleFunction(description = "Acme - VPN Checker Extension")
    public String Get_IP() {
        return IP;
    }

    @SimpleProperty(description = "Acme - VPN Checker Extension")
    public void API_Key(String Key) {
        API = Key;
    }
}
