/*
 * Loads the native "damai" library when the class initializes, and hands out one lazily created
 * instance whose image method runs in that library.
 */
package cn.ixtanix.utils;

public class DealImageByNative {

    private static DealImageByNative instance = null;

    static {
        // Runs before any native call; if the library cannot be found, class initialization fails.
        System.loadLibrary("damai");
    }

    public static DealImageByNative getInstance() {
        if (instance == null) {
            instance = new DealImageByNative();
        }
        return instance;
    }

    private DealImageByNative() {
    }

    // Implemented in the native "damai" library
    public native int[] getImageData(int[] buffer, int w, int h,int flag);
}
