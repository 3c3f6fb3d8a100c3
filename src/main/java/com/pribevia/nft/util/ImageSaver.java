/*
 * Copies an image file into the shared MediaStore images collection under a millisecond-timestamp
 * name with a JPEG MIME type. It then shows a toast with the stored path when the new row exposes
 * one, and asks the media scanner to scan the source file. On Q and later the row is placed under
 * Pictures/mask and the bytes are copied with FileUtils.copy. Older versions read the whole file
 * into memory and write it in one call. A failed insert, or an IOException during the copy, shows
 * a failure toast.
 */
package com.pribevia.nft.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImageSaver {
    public static final ImageSaver INSTANCE = new ImageSaver();

    private ImageSaver() {
    }

    public final void saveImageToGallery(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        Uri collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        // The name comes from the current milliseconds, so two saves in the same millisecond get
        // the same display name.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()) + ".jpeg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/mask");
        }
        // DATE_ADDED is measured in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, Long.valueOf(System.currentTimeMillis() / 1000));
        Uri uri = context.getContentResolver().insert(collectionUri, values);
        // Without a gallery row nothing can be written: the save is reported failed.
        if (uri == null) {
            ToastUtils.INSTANCE.show("保存失败", Toast.LENGTH_SHORT);
            return;
        }
        try {
            OutputStream stream = context.getContentResolver().openOutputStream(uri);
            Intrinsics.checkNotNull(stream);
                FileInputStream input = new FileInputStream(file);
            if (sdkInt >= Build.VERSION_CODES.Q) {
                FileUtils.copy(input, stream);
            } else {
                // readBytes loads the whole file into one array before writing it.
                stream.write(ByteStreamsKt.readBytes(input));
            }
            input.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy must not go on to report the row's path as saved, nor leave the empty row.
            context.getContentResolver().delete(uri, null, null);
            ToastUtils.INSTANCE.show("保存失败", Toast.LENGTH_SHORT);
            return;
        }
        // The path comes from the DATA column. getColumnIndex returns -1 when the column is
        // absent, and then no path toast is shown; an empty path shows none either.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (columnIndex > -1) {
                String string = cursor.getString(columnIndex);
                if (string != null && string.length() != 0) {
                    ToastUtils.INSTANCE.show("图片已保存至:" + string, Toast.LENGTH_SHORT);
                }
            }
            cursor.close();
        }
        // The scan is given the source file's path and JPEG type, and its callback ignores the
        // result.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"},
                (path, scannedUri) -> onScanCompleted(path, scannedUri));
    }

    // Scan results are not used.
    private static final void onScanCompleted(String path, Uri uri) {
    }
}
