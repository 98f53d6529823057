/*
 * Callback interface that hands a list of strings, named nodes, to its implementer.
 */
package com.selvodor.watchgallerypro.interfaces;

import java.util.ArrayList;

public interface InterfacegetAllNodes {

    public void getNodes(ArrayList<String> nodes);
}
