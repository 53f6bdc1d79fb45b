/*
 * Compares objects in one of two ways chosen by the mode given at construction: files by a
 * fixed-length prefix of their names, or camera sizes by pixel area in descending order.
 */
package app.core;

import android.hardware.Camera;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

public final class MultiComparator implements Comparator {

    public static final MultiComparator FILE_NAME_ORDER = new MultiComparator(0);
    public static final MultiComparator CAMERA_SIZE_ORDER = new MultiComparator(1);

    public final int mode;

    public MultiComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int ret = 0;
        // Any mode other than 0 falls to the camera size comparison.
        switch (mode) {
            case 0:
                File lhs = (File) o1;
                File rhs = (File) o2;
                Charset charset = ReportFiles.CHARSET;
                int length = ReportFiles.PREFIX_LENGTH;
                // A name shorter than PREFIX_LENGTH makes substring throw.
                ret = lhs.getName().substring(0, length).compareTo(rhs.getName().substring(0, length));
                break;
            default:
                // Larger camera sizes sort first.
                Camera.Size lhs2 = (Camera.Size) o1;
                Camera.Size rhs2 = (Camera.Size) o2;
                // Area is width times height; for example, 1920x1080 gives 2073600 and sorts
                // before 1280x720 at 921600, and equal areas compare as 0.
                int left_product = lhs2.height * lhs2.width;
                int right_product = rhs2.height * rhs2.width;
                if (right_product < left_product) {
                    ret = -1;
                } else if (right_product > left_product) {
                    ret = 1;
                }
        }
        return ret;
    }
}
