/*
 * Builds an image picker intent and turns its result back into a local file path.
 * getFilePathFromResult first tries the Uri in the returned data, resolved by UriPathHelper, and
 * then a file-scheme EXTRA_OUTPUT Uri on the launching intent. getUploadDir names a folder on
 * external storage that the activity creates.
 */
package com.solterix.spring.beta.thirdparty.kf53;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class FileChooserHelper {

    /**
     * build a chooser intent for picking an image
     */
    public static Intent createImageChooserIntent() {
        Intent imgIntent = new Intent(Intent.ACTION_GET_CONTENT); // call android default picture activity
        imgIntent.setType("image/*");
        // A null title leaves the chooser with the system's default title.
        Intent chooser = Intent.createChooser(imgIntent, null);
        return chooser;
    }

    /**
     * get file path for picture or camera
     * @param context
     * @param takePictureIntent
     * @param data
     * @return
     */
    public static String getFilePathFromResult(Context context, Intent takePictureIntent, Intent data) {
        String filePath = null;
        Uri imageUri = null;

        // A path from the returned data is returned at once only if the file exists; otherwise the
        // code goes on to the camera check.
        if(data != null) {
            imageUri = data.getData();
            if(imageUri != null) {
                filePath = UriPathHelper.getPath(context, imageUri);
            }
            if(fileExists(filePath)) {
                return filePath;
            }
        }

        if(takePictureIntent != null) {
            // The intent from createImageChooserIntent sets no EXTRA_OUTPUT, so for that intent
            // this is null and the data path is what counts.
            Uri cameraFileUri = (Uri) takePictureIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (cameraFileUri != null) {
                String scheme = cameraFileUri.getScheme();
                // Only file-scheme Uris yield a path here; content Uris are skipped.
                if(scheme != null && scheme.startsWith(ContentResolver.SCHEME_FILE)) {
                    filePath = cameraFileUri.getPath();
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.isFile();
                }
            }
        }
        // May be null, or a path that failed the existence check, so callers check the file again.
        return filePath;

    }

    /**
     * check file exists or not
     * @param filePath
     * @return
     */
    private static boolean fileExists(String filePath) {
        // A null or empty path counts as not existing.
        if(TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * get the upload image related dir
     * @return
     */
    public static String getUploadDir() {
        // A fixed subfolder under the external storage root.
        return Environment.getExternalStorageDirectory().getPath() + "/WebViewUploadImage";
    }

}
