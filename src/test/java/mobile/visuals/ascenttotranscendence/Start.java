/*
 * Robolectric entry point that builds the main menu in a fixed phone-sized configuration, prints
 * the names in MainMenuView.visuals, draws the window's decor view into a bitmap with native
 * graphics and writes it to a PNG file.
 */
package mobile.visuals.ascenttotranscendence;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.chromecast.MainMenuView;

/**
 * Starts the app under Robolectric: opens the main menu, prints the visuals it lists and saves a
 * screenshot to target/main-menu.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup has laid it out. A zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.println("Main menu lists:");
        for (String visual : MainMenuView.visuals) System.out.println("  " + visual);
        // The relative path resolves against the working directory, and the target folder must
        // exist or FileOutputStream throws.
        File png = new File("target/main-menu.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
