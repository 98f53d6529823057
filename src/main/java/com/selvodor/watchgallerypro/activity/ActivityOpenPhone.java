/*
 * A wear screen with one tappable label that asks the paired phone to open this app's store page
 * and then messages every connected node to open the app. A GoogleApiClient with the Wearable API
 * is built once in onCreate, connected in onResume and disconnected in onPause. The tap starts the
 * remote activity through RemoteIntent, which reports back to mResultReceiver, then runs
 * StartWearableActivityTask. That task gathers node ids and sends one message per node, blocking
 * on Tasks.await, which must not run on the main thread. Entering ambient mode ends the process.
 */
package com.selvodor.watchgallerypro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.wearable.intent.RemoteIntent;
import com.selvodor.watchgallerypro.R;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPROMedium;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ActivityOpenPhone extends BaseActivity implements MessageClient.OnMessageReceivedListener, View.OnClickListener {
    private static String ANDROID_MARKET_APP_URI = "";
    GoogleApiClient client;
    Node mNode;
    final String TAG = "Info";
    private boolean mResolvingError = false;
    private TextviewSFPROMedium tv_openinphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_phone);
        ANDROID_MARKET_APP_URI = "market://details?id=" + getPackageName();
        tv_openinphone = findViewById(R.id.tv_openinphone);
        tv_openinphone.setOnClickListener(this);
        // client is still null on first create, so the helper builds a new one here.
        client = getGoogleApiClient(this);
        setAmbientEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        client.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A failure to disconnect is only printed, so onPause always completes.
        try {
            client.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GoogleApiClient getGoogleApiClient(Context context) {
        // Builds lazily, so repeated calls return the same client rather than a fresh unconnected
        // one.
        if (client == null) {
            client = new GoogleApiClient.Builder(context)
                    .addApi(Wearable.API)
                    .build();
        }
        return client;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_openinphone: {
                Intent intent =
                        new Intent(Intent.ACTION_VIEW)
                                .addCategory(Intent.CATEGORY_BROWSABLE)
                                .setData(Uri.parse(ANDROID_MARKET_APP_URI));
                // The phone-side start result arrives later on mResultReceiver, not as a return
                // value here.
                RemoteIntent.startRemoteActivity(getApplicationContext(), intent, mResultReceiver);
                // Sending runs off the main thread because both getNodes and
                // sendStartActivityMessage block on Tasks.await.
                new StartWearableActivityTask().execute();
            }
            break;
        }
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        System.exit(0);
    }

    private class StartWearableActivityTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... args) {
            // One message per distinct node id. If no node is connected, nothing is sent.
            for (String node : getNodes()) {
                sendStartActivityMessage(node);
            }
            return null;
        }
    }

    private Collection<String> getNodes() {
        // A set drops duplicate ids. If the lookup fails, the empty or partial set is still
        // returned.
        HashSet<String> results = new HashSet<>();
        Task<List<Node>> nodeListTask =
                Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
        try {
            // Blocks the worker thread until the connected node list is known.
            List<Node> nodes = Tasks.await(nodeListTask);
            for (Node node : nodes) {
                results.add(node.getId());
            }
        } catch (ExecutionException exception) {
            Log.e(TAG, "Task failed: " + exception);
        } catch (InterruptedException exception) {
            Log.e(TAG, "Interrupt occurred: " + exception);
        }
        return results;
    }

    private void sendStartActivityMessage(String node) {
        // The path comes from a string resource and the payload is a fixed string encoded with the
        // platform default charset.
        Task<Integer> sendMessageTask =
                Wearable.getMessageClient(this)
                        .sendMessage(node, getResources().getString(R.string.OPEN_APP_PATH), "HELLO IS TEST".getBytes());

        try {
            // A failure is logged and not rethrown, so the loop in doInBackground goes on to the
            // next node.
            Integer result = Tasks.await(sendMessageTask);
            Log.i(TAG, "Message sent: " + result);
        } catch (ExecutionException exception) {
            Log.e(TAG, "Task failed: " + exception);
        } catch (InterruptedException exception) {
            Log.e(TAG, "Interrupt occurred: " + exception);
        }
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    /**
     * new Handler() takes the looper of the thread that builds the activity, so onReceiveResult
     * runs there.
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // 0 = remote activity started, 1 = remote start failed
            switch (resultCode) {
                case 0:
                    break;
                case 1:
                    break;
                default:
                    // Any code other than 0 or 1 throws on the handler's thread.
                    throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };

}
