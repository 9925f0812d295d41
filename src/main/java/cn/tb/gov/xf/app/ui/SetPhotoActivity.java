package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;

import java.io.File;

/**
 * 拍照或从相册选图，以 extra "photo_path"（图片文件路径）返回 RESULT_OK
 */
public class SetPhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final int TAKE_PHOTO = 0;
    private static final int PICK_PHOTO = 1;
    private File mPhotoFile;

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
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showText("SD卡不可用");
                break;
            }
            mPhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    System.currentTimeMillis() + ".jpg");
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile)), TAKE_PHOTO);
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
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == TAKE_PHOTO) {
            path = mPhotoFile.getAbsolutePath();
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
