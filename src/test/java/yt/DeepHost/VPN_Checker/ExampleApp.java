package yt.DeepHost.VPN_Checker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start (see README): an app whose screen uses the extension; -Dkey=... sets API_Key. */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    public static class Screen extends Form {
        private VPN_Checker checker;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            checker = new VPN_Checker(this);
            if (System.getProperty("key") != null) {
                checker.API_Key(System.getProperty("key"));
            }
            checker.VPN_Checker();
        }

        @Override
        public void dispatchEvent(Component component, String eventName, Object... args) {
            System.out.println(eventName + " " + checker.Get_IP());
        }
    }

    @Test
    public void run() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(Screen.class).create();
        // Until the lookup, the query after it and its answer have all been handled
        shadowOf(Looper.getMainLooper()).idle();
    }
}
