/*
 * Holds fixed string keys naming broadcast channels, a reply type and home dialog events, so code
 * that sends and receives them can match on equal string values.
 */
package selvodor.com.communicationchannel.broadcast;

public class BroadCastEvent {

    public static final String EventBroadCast = "BroadCastCommunicationData.Wear.Gallery";
    /**
     * This value starts with the value above, so a prefix match on that key would also match this
     * one.
     */
    public static final String EventBroadCastDetails = "BroadCastCommunicationData.Wear.Gallery.details";

    public static final String EventReplayTypeSuccess = "SuccessReplay";

    public static final String EventActivityHomeStart = "ActivityHomeDialogSuccessStart";
    public static final String EventActivityHomeFinish = "ActivityHomeDialogSuccessReplay";
    public static final String EventActivityHomeSync = "ActivityHomeDialogSych";
    public static final String EventActivityHomeRefresh = "ActivityHomeDialogRefresh";
}
