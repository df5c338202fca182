/*
 * Renders an activity's whole window at a fixed 720×1280 size and saves it as a PNG, returning the
 * file.
 */
package com.fendevel.smartcity311;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper: writes what an activity shows to target/screens/NAME.png (native graphics). */
public final class Screens {

    private Screens() {
    }

    public static File capture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size is fixed regardless of the test's screen qualifiers. Measuring and laying out
        // exactly first gives every view its size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property "screens.dir" overrides the default folder.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        // The result is ignored, so an existing folder is fine. A file with the same name is
        // overwritten.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
