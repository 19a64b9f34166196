/*
 * Walks the profile image flow. EpochCorePlayer.OpenProfileGallery starts ProfileActivity, which
 * asks for an image pick. When an app handles the crop action, it then asks for a crop into a file
 * served by EpochProvider. Last, it reports the saved path or an error code to the listener. Each
 * step is a startActivityForResult checked by request code and answered with receiveResult. The
 * setup registers a crop activity so the crop step is taken, and one test removes it to take the
 * path that saves the picked image directly.
 */
package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * Content URI returned as the user's pick in every test.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /**
     * Host.recorder fills this with "success <path>" or "error <message>" lines.
     */
    private final List<String> results = new ArrayList<>();
    private ProfileActivity profile;

    /**
     * The game opens the gallery; Android starts ProfileActivity, which asks for a pick.
     */
    @Before
    public void openGallery() throws Exception {
        MPoker game = Host.startGame();
        // A new process: the provider comes up with no paths cached from an earlier one.
        Host.setStatic(FileProvider.class, "sCache", new HashMap<>());
        // The provider is created so that the FileProvider URI for the output file resolves. The
        // crop test checks its authority.
        Robolectric.buildContentProvider(EpochProvider.class).create();
        // A fake crop activity with a CROP filter for image data lets intent resolution find a
        // crop handler.
        ComponentName cropApp = new ComponentName("com.crop", "com.crop.CropActivity");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(cropApp);
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        cropFilter.addCategory(Intent.CATEGORY_DEFAULT);
        cropFilter.addDataType("image/*");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(cropApp, cropFilter);

        EpochCorePlayer.OpenProfileGallery(Host.recorder(results));
        profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /**
     * Takes the next startActivityForResult and checks its request code, so the steps are consumed
     * in order.
     */
    private ShadowActivity.IntentForResult nextRequest(int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    @Test
    public void pickedImageIsCroppedAndSaved() throws Exception {
        // The request is a chooser that wraps an ACTION_PICK intent.
        Intent pick = nextRequest(ProfileActivity.REQUEST_CODE_SELECT_PROFILE).intent;
        assertEquals(Intent.ACTION_PICK, pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));

        // After a successful pick, the crop request targets the picked URI with 200 as outputX and
        // writes to a provider URI.
        Intent crop = nextRequest(ProfileActivity.REQUEST_CODE_CROP_PROFILE).intent;
        assertEquals(PICKED, crop.getData());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elrezo.winjoy_c.epoch.provider", output.getAuthority());

        // The crop app writes its result where it was told to.
        File saved = new File(profile.getExternalCacheDir(), "profile.png");
        ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "png", saved);
        // The host's MediaStore makes up bitmaps; this tells it the size of that one.
        ShadowBitmapFactory.provideWidthAndHeightHints(output, 800, 400);
        // The crop result carries no data, so the activity reads the output file it chose.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        assertEquals(List.of("success " + saved.getPath()), results);
        BufferedImage image = ImageIO.read(saved);
        // The 800x400 crop is saved at 500x250, keeping its 2:1 aspect ratio.
        assertEquals(500, image.getWidth());
        assertEquals(250, image.getHeight());
        assertTrue(profile.isFinishing());
    }

    /**
     * Reads the image as Android does, where the host's MediaStore would make one up.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Decodes the resolver's stream, so the saved image has the real size of the registered
         * file.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    @Test
    @Config(shadows = DecodingMedia.class)
    public void withoutACropAppThePickedImageIsSaved() throws Exception {
        // With the crop activity removed, the pick goes straight to saving.
        shadowOf(profile.getPackageManager()).removeActivity(new ComponentName("com.crop", "com.crop.CropActivity"));
        File picked = new File(profile.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The resolver serves the picked file's bytes for the PICKED URI.
        shadowOf(profile.getContentResolver()).registerInputStream(PICKED, new FileInputStream(picked));
        shadowOf(profile).receiveResult(nextRequest(ProfileActivity.REQUEST_CODE_SELECT_PROFILE).intent, Activity.RESULT_OK, new Intent().setData(PICKED));

        File saved = new File(profile.getExternalCacheDir(), "profile.png");
        assertEquals(List.of("success " + saved.getPath()), results);
        // The 300-pixel-wide picked image is saved at that width.
        assertEquals(300, ImageIO.read(saved).getWidth());
    }

    @Test
    public void cancelledPickReportsItsCode() {
        shadowOf(profile).receiveResult(nextRequest(ProfileActivity.REQUEST_CODE_SELECT_PROFILE).intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick reports code 1000 and finishes the activity.
        assertEquals(List.of("error Profile Upload Error: 1000"), results);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void cancelledCropReportsItsCode() {
        shadowOf(profile).receiveResult(nextRequest(ProfileActivity.REQUEST_CODE_SELECT_PROFILE).intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        shadowOf(profile).receiveResult(nextRequest(ProfileActivity.REQUEST_CODE_CROP_PROFILE).intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop reports code 1001.
        assertEquals(List.of("error Profile Upload Error: 1001"), results);
    }
}
