/*
 * Holds a single path constant, OPEN_APP_PATH, which begins with a slash.
 */
package selvodor.com.communicationchannel;

public class Helper {

    public static final String OPEN_APP_PATH = "/OpenAppGallery";
}
