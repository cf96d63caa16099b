package com.welvenix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照(请求码 4)或从相册选取(请求码 5)一张图片，doPhoto 把它存到应用缓存目录并返回路径
 */
public class ChoosePhotosUtil {
	public AlertDialog dlg;
	Activity activity;

	public void alertChoosePhoto(final Activity activity) {
		this.activity = activity;
		dlg = new AlertDialog.Builder(activity).setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选取" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
								: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4 + which);
					}
				}).show();
	}

	/** 取消或失败时返回 "" */
	public String doPhoto(int requestCode, Intent data) {
		try {
			File file = new File(activity.getCacheDir(), "photo.jpg");
			FileOutputStream out = new FileOutputStream(file);
			if (requestCode == 4) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(FilesHelp.readBytes(activity.getContentResolver().openInputStream(data.getData())));
			}
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return "";
		}
	}
}
