/*
 * Looks up the IDs of Wear OS nodes currently connected through the Wearable node client on a
 * background thread, then hands them to the callback on the UI thread. doInBackground fills
 * NodesConnected and onPostExecute passes it on, so the listener sees the list only after the
 * lookup has finished.
 */
package com.selvodor.watchgallerypro.asyTaks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallerypro.interfaces.InterfacegetAllNodes;

import java.util.ArrayList;
import java.util.List;

public class GetNodesFind extends AsyncTask<Void, Void, Void> {
    private Activity activity;
    private InterfacegetAllNodes interfacegetAllNodes = null;
    /**
     * Starts as an empty list and stays empty when no callback was given, because the lookup is
     * then skipped.
     */
    private ArrayList<String> NodesConnected;

    public GetNodesFind(Activity activity, InterfacegetAllNodes interfacegetAllNodes) {
        this.activity = activity;
        this.interfacegetAllNodes = interfacegetAllNodes;
        NodesConnected = new ArrayList<String>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (interfacegetAllNodes != null) {
            NodesConnected = getNodes(activity);
        }
        return null;
    }

    /**
     * Tasks.await blocks until the node query completes, so this must run off the main thread; any
     * failure is logged and an empty list is returned instead of an exception.
     */
    private ArrayList<String> getNodes(Activity activity) {
        ArrayList<String> nodeid = new ArrayList<String>();
        try {
            List<Node> nodes = Tasks.await(Wearable.getNodeClient(activity).getConnectedNodes());
            for (Node node : nodes) {
                nodeid.add(node.getId());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return nodeid;
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(interfacegetAllNodes!=null)
            interfacegetAllNodes.getNodes(NodesConnected);
    }
}
