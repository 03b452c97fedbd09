// Stand-in for the phone camera (no camera on these machines): a "frame" is the image file named by the
// System property "stub.camera.frame".
package camerastub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraFrames {
    /** The current frame, or null when no frame file is set or it cannot be read. */
    public static Bitmap frame() {
        String path = System.getProperty("stub.camera.frame");
        return path == null || !new java.io.File(path).isFile() ? null : BitmapFactory.decodeFile(path);
    }
}
