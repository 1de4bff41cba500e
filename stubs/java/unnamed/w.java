// Stand-in for the support library's LocalBroadcastManager: in-process broadcasts, delivered on
// the main thread.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class w {
    private static w instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private w(Context context) {
        this.context = context;
    }

    public static synchronized w a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new w(context.getApplicationContext());
        return instance;
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        // A second filter replaces the first, unlike LocalBroadcastManager, which keeps both.
        receivers.put(receiver, filter);
    }

    public void a(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void a(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<BroadcastReceiver, IntentFilter> e : new ArrayList<>(receivers.entrySet())) {
                    // Only the action is matched here, not data or categories.
                    if (e.getValue().hasAction(intent.getAction())) e.getKey().onReceive(context, intent);
                }
            }
        });
    }
}
