/*
 * Lets the user pick a profile image, crops it to a square and leaves it as a PNG in the app's
 * external cache, reporting the outcome through a static callback. Creating the activity opens a
 * gallery chooser. The picked image goes to a crop handler that writes into a FileProvider URI for
 * profile.png. The crop result is then read back, shrunk to at most 500 pixels per side and
 * rewritten. The callback must be set with SetEpochNativeCallBack before launch, since every
 * outcome uses it.
 */
package com.platform.epoch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/***********************************************************************************************************
 ** Description :   This activity picks a profile image from the gallery, crops it and saves it to the cache
 ***********************************************************************************************************/
public class ProfileActivity extends AppCompatActivity
{
    private static final String TAG = "ProfileActivity";
    public static final int REQUEST_CODE_SELECT_PROFILE = 1000;
    public static final int REQUEST_CODE_CROP_PROFILE = 1001;

    /**
     * Shared by all instances; each final path reports once, then clears it and finishes, so it
     * must be set again before every launch.
     */
    private static EpochNativeCallBack listener;

    public static void SetEpochNativeCallBack(EpochNativeCallBack callback)
    {
        listener = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StartGalleryActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored. A non-OK result from either step, such as cancelling
        // the gallery, reports the request code, e.g. "Profile Upload Error: 1001".
        if(requestCode == REQUEST_CODE_SELECT_PROFILE || requestCode == REQUEST_CODE_CROP_PROFILE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if(requestCode == REQUEST_CODE_SELECT_PROFILE)
                {
                    //crop image request
                    CropSelectImage(data.getData());
                }
                else if(requestCode == REQUEST_CODE_CROP_PROFILE)
                {
                    //save image
                    SaveSelectImage();
                }
            }
            else
            {
                listener.OnError("Profile Upload Error: " + requestCode);
                listener = null;
                finish();
            }
        }
    }

    public void CropSelectImage(Uri imageUri)
    {
        try
        {
            // SaveSelectImage later reads the crop output back from this same file name in the
            // same directory.
            File croppedImageFile = new File(getApplicationContext().getExternalCacheDir(), "profile.png");
            Uri croppedUri = GetCachedUri(croppedImageFile);

            //1:1 crop --- crop image request
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");

            // Asks for a square 200x200 result; only crop handlers that support these extras
            // honour them.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);

            intent.putExtra("scale", true);
            // With return-data false the handler is asked to write to EXTRA_OUTPUT instead of
            // returning the bitmap inside the result intent.
            intent.putExtra("return-data", false);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

            // The read flag on the intent covers only the picked image, so every package that can
            // handle the crop is separately granted read and write on the output URI.
            GrantUriPermissions(intent, croppedUri);

            if(isStartAbleActivity(intent))
            {
                startActivityForResult(intent, REQUEST_CODE_CROP_PROFILE);
            }
            else
            {
                // With no crop handler available, the picked image is saved uncropped.
                try (FileOutputStream out = new FileOutputStream(croppedImageFile))
                {
                    // Writes the full-quality picked image to profile.png so that SaveSelectImage
                    // finds it in the same place as a cropped result.
                    MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                SaveSelectImage();
            }
        }
        catch(Exception e)
        {
            listener.OnError("Crop Image Error === " + e);
            listener = null;
            finish();
        }
    }

    /**
     * Looks up each activity matching the crop intent and grants its package access to the output
     * file before the intent is started.
     */
    private void GrantUriPermissions(Intent intent, Uri croppedUri) {
        PackageManager pm = this.getPackageManager();

        List<ResolveInfo> resolvedIntentActivities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;

            grantUriPermission(packageName, croppedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public boolean isStartAbleActivity(Intent intent)
    {
        PackageManager packageManager = getPackageManager();

        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo == null)
        {
            return false;
        }

        return true;
    }

    /**
     * FileProvider throws if no provider with this authority (package name plus ".epoch.provider")
     * covers the file; the catch blocks of the callers report that as an error.
     */
    private Uri GetCachedUri(File croppedImageFile)
    {
        Context applicationContext = this.getApplicationContext();
        return FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".epoch.provider", croppedImageFile);
    }

    public void SaveSelectImage()
    {
        try
        {
            File imageFile = new File(getApplicationContext().getExternalCacheDir(), "profile.png");
            Uri imageUri = GetCachedUri(imageFile);

            Bitmap selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

            int height = selectedBitmap.getHeight();
            int width = selectedBitmap.getWidth();
            // Example: 800x600 exceeds the limit and becomes 500x375, while 400x300 is kept at its
            // size.
            if(height > 500 || width > 500)
            {
                selectedBitmap = resizeBitmapImage(selectedBitmap, 500);
            }

            try (FileOutputStream out = new FileOutputStream(imageFile))
            {
                selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            listener.OnSuccess(imageFile.getPath());
        }
        catch(Exception e)
        {
            listener.OnError("Image Not Save");
        }
        finally
        {
            // This runs after both success and error, so the callback is cleared and the activity
            // closes either way.
            listener = null;
            finish();
        }
    }

    /**
     * Scales the longer side down to maxImageSize and keeps the aspect ratio. Square images take
     * the height branch. Example: 1000x200 gives rate 0.5, which yields 500x100. Example: 300x2000
     * gives rate 0.25, which yields 75x500. If neither side exceeds the limit, a copy is returned
     * at the same size.
     */
    public Bitmap resizeBitmapImage(Bitmap image, int maxImageSize)
    {
        int width = image.getWidth();
        int height = image.getHeight();

        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;

        if(width > height)
        {
            if(maxImageSize < width)
            {
                rate = maxImageSize / (float) width;
                newHeight = (int) (height * rate);
                newWidth = maxImageSize;

                // Truncation can reach zero for very thin images, e.g. 5000x4 gives a height of 0,
                // and createScaledBitmap rejects sizes that are not positive.
                if(newHeight < 1)
                {
                    newHeight = 1;
                }
            }
        }
        else
        {
            if(maxImageSize < height)
            {
                rate = maxImageSize / (float) height;
                newWidth = (int) (width * rate);
                newHeight = maxImageSize;

                if(newWidth < 1)
                {
                    newWidth = 1;
                }
            }
        }

        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }

    public void StartGalleryActivity()
    {
        Intent selectIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        selectIntent.setType("image/*");

        // The chooser lets the user pick which gallery app handles the pick, and its result
        // arrives with REQUEST_CODE_SELECT_PROFILE.
        startActivityForResult(Intent.createChooser(selectIntent, "Select Profile"), REQUEST_CODE_SELECT_PROFILE);
    }
}
