/*
 * Runs one photo request as its own short-lived activity. onCreate launches either the camera or
 * the gallery picker for a result, and onActivityResult writes the returned picture into a new
 * JPEG file under the photo directory. A failed launch and each path through onActivityResult end
 * in finishWith, which reports the file's path (or "") to Unity and closes the activity.
 */
package com.valrovan.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by MainActivity.TakePhoto with the extra "type": "camera" takes a picture, any other
 * value picks one from the album. The picture is kept under persistentDataPath + "/photo/", and
 * Unity gets "OnTakePhoto" with its full path, or with "" when the pick was cancelled or failed.
 */
public class TakePhotoActivity extends Activity {
    public static final String TYPE_CAMERA = "camera";
    /**
     * The request codes tell onActivityResult which source answered: REQUEST_CAMERA reads a
     * bitmap, and any other code copies from a content Uri.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final String PHOTO_DIR = "/photo/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the picker is open: its result still comes here.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        int requestCode;
        // getStringExtra gives null when the extra is missing, and TYPE_CAMERA.equals(null) is
        // false, so a missing type opens the album.
        if (TYPE_CAMERA.equals(getIntent().getStringExtra("type"))) {
            // Without EXTRA_OUTPUT the camera returns its picture as the "data" bitmap.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            requestCode = REQUEST_ALBUM;
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // With no app able to handle the intent, the game still gets its answer at once as an
            // empty path.
            finishWith("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path is assigned only after the write has finished, so an exception at any step
        // still reports "".
        String path = "";
        // A cancelled pick (any result other than RESULT_OK) or a result without an intent reports
        // "" without creating a file.
        if (resultCode == RESULT_OK && data != null) {
            try {
                File file = newPhotoFile();
                if (requestCode == REQUEST_CAMERA) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    OutputStream out = new FileOutputStream(file);
                    // The bitmap is re-encoded as JPEG at quality 90 of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } else {
                    // The album answer is a content Uri; its bytes are copied unchanged through
                    // the ContentResolver.
                    copy(data.getData(), file);
                }
                path = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finishWith(path);
    }

    private File newPhotoFile() {
        // When persistentDataPath is null or empty, the app's internal files directory is used as
        // the root instead.
        String root = PathManager.Instance().persistentDataPath;
        if (root == null || root.length() == 0) {
            root = getFilesDir().getAbsolutePath();
        }
        File dir = new File(root + PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names the file "photo_<milliseconds>.jpg" from the current time, so each request gets
        // its own file.
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    private void copy(Uri uri, File file) throws Exception {
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; each chunk is written
            // up to n bytes only.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void finishWith(String path) {
        // The message goes out before finish, so Unity hears the result even as the activity
        // closes.
        AndroidTools.sendUnityMessage("OnTakePhoto", path);
        finish();
    }
}
