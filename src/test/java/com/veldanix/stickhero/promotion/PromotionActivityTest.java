/*
 * Opens PromotionActivity with a generated PNG of a chosen size. It checks how the banner is
 * scaled and centred, that clicks on the banner or validate button open the promoted package's
 * page and close the activity, and that both close and back finish it. TemporaryFolder deletes the
 * images after each test.
 */
package com.veldanix.stickhero.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.veldanix.stickhero.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PromotionActivity opened as PromotionManager.show() opens it, on a 500 x 1000 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w500dp-h1000dp-mdpi")
public class PromotionActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PromotionActivity open(int imageWidth, int imageHeight) throws Exception {
        File image = folder.newFile();
        // A blank RGB image of the given size; only its dimensions matter.
        ImageIO.write(new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent intent = new Intent()
                .putExtra("com.veldanix.EXTRA_TMP_IMAGE_PATH", image.getAbsolutePath())
                .putExtra("com.veldanix.EXTRA_PACKAGE_NAME", "com.example.other");
        return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
    }

    private static FrameLayout.LayoutParams layout(PromotionActivity activity, int id) {
        return (FrameLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
    }

    @Test
    public void bannerFitsNinetyPercentOfTheScreenKeepingItsAspect() throws Exception {
        // Example: a 400 x 200 banner is bounded by width, so it is 450 wide and 225 high, with
        // margins (500 - 450) / 2 = 25 and (1000 - 225) / 2 = 387 after truncation.
        PromotionActivity wide = open(400, 200);
        FrameLayout.LayoutParams banner = layout(wide, R.id.banner_image);
        assertEquals(450, banner.width);
        assertEquals(225, banner.height);
        assertEquals(25, banner.leftMargin);
        assertEquals(387, banner.topMargin);
        // The close button is an eighth of the banner width, as in the video popup.
        assertEquals(450 / 8, layout(wide, R.id.closeBtn).width);
        // The validate button's bottom margin mirrors the banner's top margin, 387.
        assertEquals(387, layout(wide, R.id.validateBtn).bottomMargin);

        // At 450 wide, a 100 x 400 banner would be 1800 high, so height bounds it: 900 high, 900 x
        // 100 / 400 = 225 wide, left margin (500 - 225) / 2 = 137.
        FrameLayout.LayoutParams tall = layout(open(100, 400), R.id.banner_image);
        assertEquals(225, tall.width);
        assertEquals(900, tall.height);
        assertEquals(137, tall.leftMargin);
    }

    @Test
    public void bannerAndValidateOpenThePackagesPageAndClose() throws Exception {
        // Both views share one click path, so each is checked on a fresh activity.
        for (int id : new int[] {R.id.banner_image, R.id.validateBtn}) {
            PromotionActivity activity = open(400, 200);
            activity.findViewById(id).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The package name is used as the intent data unchanged.
            assertEquals("com.example.other", page.getDataString());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void closeAndBackCloseIt() throws Exception {
        PromotionActivity closed = open(400, 200);
        closed.findViewById(R.id.closeBtn).performClick();
        assertTrue(closed.isFinishing());

        PromotionActivity back = open(400, 200);
        // Back finishes the activity the same way the close button does.
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }
}
