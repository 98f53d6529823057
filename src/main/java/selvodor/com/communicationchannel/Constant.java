/*
 * Holds app-wide static values: integer codes, string keys, two adjustable timing numbers, a
 * logging flag, and four gallery-image quality numbers.
 */
package selvodor.com.communicationchannel;

public class Constant {

    public static final String IMAGE_KEY = "photo";
    /**
     * Not final and never initialised here, so it starts as false and any class can switch it at
     * run time.
     */
    public static boolean isLog;

    public static final int GetJsonWithoutImages = 10;

    public static final int GetJsonWithImages = 11;
    public static final int GetJsonNewImage = 12;
    /**
     * Unlike the codes, these two timing values are mutable statics, so a change is seen by all
     * code in the process.
     */
    public static int secondDelayInThrea = 100;
    public static int secondUpdateTime = 400;
    public static final int DeleteImageSymchronization = 13;
    public static final int UpdateNewImageChckWithCrossDevice = 14;
    public static final int GetAllDataSingtime = 16;
    public static final String paiduser = "isPremiues";

    public static final int opentheFileShare = 390;

    public static final int GalleryImage_highqulitiy = 230;
    public static final int GalleryImage_Lowqulitiy = 145;
    public static final int GalleryImage_midqulitiy = 160;
    public static final int GalleryImage_extra_highqulitiy = 310;
}
