// Stand-in for RemoteIntent of the Wear support library (com.google.android.support:wearable, not
// served): the paired phone runs in this process, so the intent is started here, as the phone
// would start it, and the result goes to the receiver (0 started, 1 failed).
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

public final class RemoteIntent {

    private RemoteIntent() {
    }

    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver) {
        int result;
        try {
            context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            result = 0;
        } catch (RuntimeException e) {
            result = 1;
        }
        if (resultReceiver != null) {
            resultReceiver.send(result, null);
        }
    }
}
