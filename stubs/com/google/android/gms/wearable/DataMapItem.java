// Stand-in for the data map view of a data item of the Wear OS data layer (Google Play services,
// which can't be had here): each view reads its own copy of the item's map.
package com.google.android.gms.wearable;

public class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.getDataMap().copy());
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
