// Stand-in for the Wear OS data layer of Google Play services, which can't be had here (it needs
// the Play services app and a paired device): the in-process exchange behind the clients. Phone app
// and watch app share one package and one manifest, so in one process a data item or message sent
// by one side reaches the listeners of both sides: the listeners added through the clients (on the
// main thread) and every WearableListenerService the manifest declares for the event (found through
// the package manager by its intent filter; each created once and called on one background thread,
// as on a device).
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class DataLayer {

    /** Id of this device: the host of the items it puts and the source of the messages it sends. */
    static final String LOCAL_NODE_ID = "local-node";
    /** Id of the paired device, the one connected node. */
    static final String PAIRED_NODE_ID = "paired-node";

    private static final String TAG = "WearableDataLayer";
    private static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";
    private static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    /** Status code of the data layer for a message to a node that is not connected. */
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    private static DataLayer current;
    /** Applications whose state was replaced; late calls from their threads reach nobody. */
    private static final Map<Context, Boolean> retired = new WeakHashMap<>();

    private final Context app;
    private final boolean detached;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastRequestId = new AtomicInteger();
    final CopyOnWriteArrayList<DataClient.OnDataChangedListener> dataListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<MessageClient.OnMessageReceivedListener> messageListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<CapabilityClient.OnCapabilityChangedListener> capabilityListeners = new CopyOnWriteArrayList<>();
    /** Service instances by class name; used only on the service thread. */
    private final Map<String, WearableListenerService> services = new HashMap<>();
    private ExecutorService serviceThread;

    private DataLayer(Context app, boolean detached) {
        this.app = app;
        this.detached = detached;
    }

    /** The state of the application the context belongs to; a new application starts afresh. */
    static synchronized DataLayer of(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (current != null && current.app == app) {
            return current;
        }
        if (retired.containsKey(app)) {
            return new DataLayer(app, true);
        }
        if (current != null) {
            current.shutDown();
            retired.put(current.app, Boolean.TRUE);
        }
        current = new DataLayer(app, false);
        return current;
    }

    static Uri uri(String nodeId, String path) {
        return new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
    }

    Task<DataItem> putDataItem(PutDataRequest request) {
        final DataItem item = new DataItem(uri(LOCAL_NODE_ID, request.getPath()), request.getDataMap());
        final DataEventBuffer events = new DataEventBuffer(
                Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        if (!detached) {
            for (final DataClient.OnDataChangedListener listener : dataListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A listener removed before delivery gets nothing, as on a device.
                        if (dataListeners.contains(listener)) {
                            listener.onDataChanged(events);
                        }
                    }
                });
            }
            for (String serviceClass : findServices(ACTION_DATA_CHANGED, item.getUri())) {
                runOnServiceThread(serviceClass, new Delivery() {
                    @Override
                    public void deliverTo(WearableListenerService service) {
                        service.onDataChanged(events);
                    }
                });
            }
        }
        return Tasks.forResult(item);
    }

    Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        if (!PAIRED_NODE_ID.equals(nodeId) && !LOCAL_NODE_ID.equals(nodeId)) {
            return Tasks.forException(new ApiException(
                    new Status(TARGET_NODE_NOT_CONNECTED, "TARGET_NODE_NOT_CONNECTED")));
        }
        int requestId = lastRequestId.incrementAndGet();
        final MessageEvent event = new MessageEvent(path, data == null ? null : data.clone(),
                LOCAL_NODE_ID, requestId);
        if (!detached) {
            for (final MessageClient.OnMessageReceivedListener listener : messageListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageListeners.contains(listener)) {
                            listener.onMessageReceived(event);
                        }
                    }
                });
            }
            for (String serviceClass : findServices(ACTION_MESSAGE_RECEIVED, uri(LOCAL_NODE_ID, path))) {
                runOnServiceThread(serviceClass, new Delivery() {
                    @Override
                    public void deliverTo(WearableListenerService service) {
                        service.onMessageReceived(event);
                    }
                });
            }
        }
        return Tasks.forResult(requestId);
    }

    /** Class names of the services the manifest declares for this action and wear:// uri. */
    private List<String> findServices(String action, Uri uri) {
        Intent intent = new Intent(action, uri).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        List<String> names = new ArrayList<>();
        if (found != null) {
            for (ResolveInfo info : found) {
                if (info.serviceInfo != null) {
                    names.add(info.serviceInfo.name);
                }
            }
        }
        return names;
    }

    private interface Delivery {
        void deliverTo(WearableListenerService service);
    }

    private synchronized void runOnServiceThread(final String serviceClass, final Delivery delivery) {
        if (serviceThread == null) {
            serviceThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "WearableListenerService");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        if (serviceThread.isShutdown()) {
            return;
        }
        serviceThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WearableListenerService service = serviceFor(serviceClass);
                    if (service != null) {
                        delivery.deliverTo(service);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, serviceClass + " failed", e);
                }
            }
        });
    }

    /** The one instance of a declared service, created and attached to the application on first use. */
    private WearableListenerService serviceFor(String serviceClass) {
        WearableListenerService service = services.get(serviceClass);
        if (service == null) {
            try {
                Class<?> type = Class.forName(serviceClass, true, app.getClassLoader());
                service = (WearableListenerService) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e(TAG, "cannot create " + serviceClass, e);
                return null;
            }
            service.attachToApplication(app);
            services.put(serviceClass, service);
        }
        return service;
    }

    private synchronized void shutDown() {
        if (serviceThread != null) {
            serviceThread.shutdownNow();
        }
        dataListeners.clear();
        messageListeners.clear();
        capabilityListeners.clear();
    }
}
