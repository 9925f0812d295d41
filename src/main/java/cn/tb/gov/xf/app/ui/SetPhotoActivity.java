/*
 * Offers take-photo, pick-from-gallery and cancel buttons, launches the matching system screen and
 * turns what comes back into a file path. A camera result is saved as photo.jpg in the app's files
 * directory. A gallery result is resolved through MediaStore to the image's DATA column. The path
 * goes back to the caller; if there is no path, a message is shown and this screen stays open.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照或从相册选图，以 extra "photo_path"（图片文件路径）返回 RESULT_OK
 */
public class SetPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which branch to take.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setphoto_layout);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_take_photo:
            // No output Uri is passed, so the camera hands back only a small bitmap in the result.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
            break;
        case R.id.btn_pick_photo:
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    PICK_PHOTO);
            break;
        case R.id.btn_cancel:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves this screen open with no result set.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == TAKE_PHOTO) {
            // 相机在 extra "data" 中返回照片的缩略图，存成文件
            Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            if (bitmap != null) {
                // Each capture overwrites the same file.
                File file = new File(getFilesDir(), "photo.jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    // path 仍为 null，下面提示
                }
            }
        } else if (data != null && data.getData() != null) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null) {
            showText("图片未找到");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
        finish();
    }
}
