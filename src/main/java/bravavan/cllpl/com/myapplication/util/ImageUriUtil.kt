/*
 * Drives a pick, capture and crop flow for uploading an image. openOrCreatePhoto checks camera
 * permission and then shows an action sheet, and the gallery or camera choice hands a prepared
 * Intent to the caller. The camera path stores its MediaStore target in photoUri.
 * miuiStartPhotoZoom builds a crop Intent that writes to a second MediaStore entry kept in
 * outputUri, and setPicToViewer decodes that entry, saves it through FileUtilPl and reports the
 * bitmap and name. The calls depend on order: capture must come before the no-argument crop, and
 * crop before setPicToViewer, because each step reads the shared URI the previous one set.
 */
package bravavan.cllpl.com.myapplication.util

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings

import androidx.core.content.ContextCompat

import bravavan.cllpl.com.myapplication.R

import java.io.File
import java.io.IOException
import java.util.function.BiConsumer
import java.util.function.Consumer

import kotlin.jvm.JvmStatic

import zhangphil.iosdialog.widget.ActionSheetDialog
import zhangphil.iosdialog.widget.AlertDialog

object ImageUriUtil {

    @JvmStatic
    fun getDataUri(): Uri? {
        // Returns the target of the last camera choice, and null until that choice has been made.
        return photoUri
    }

    /**
     * Set only by miuiStartPhotoZoom and read by setPicToViewer.
     */
    private var outputUri: Uri? = null
    private var photoUri: Uri? = null

    // Camera and storage permissions
    private val PERMISSION = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun getImageContentUri(context: Context, fileName: String): Uri? {
        // The !! throws NullPointerException when the external files dir is unavailable.
        val filePath = context.getExternalFilesDir("")!!.path
        val imageFile = File(filePath, fileName)
        val path = imageFile.absolutePath
        var result: Uri? = null
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf<String>(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ", arrayOf(path), null
        )
        // use closes the cursor on every exit, including the return inside the block.
        cursor.use {
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                val baseUri = Uri.parse("content://media/external/images/media")
                result = Uri.withAppendedPath(baseUri, "" + id)
            } else {
                if (imageFile.exists()) {
                } else {
                    // A failure to create the file is only printed, and the insert below still
                    // runs.
                    try {
                        imageFile.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                result = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
            return result
        }

    }

    // 使用默认OnCanceled回调，上传照片时可选择【相册】或【拍照】
    @JvmStatic
    fun openOrCreatePhoto(context: Context, onOpenPhoto: Consumer<Intent>, onCreatePhoto: Consumer<Intent>) {
        // The empty Runnable means a cancel or a permission refusal does nothing more for callers
        // of this overload.
        openOrCreatePhoto(context, onOpenPhoto, onCreatePhoto, Runnable {
        })
    }

    // 上传照片时可选择【相册】、【拍照】、【取消】
    @JvmStatic
    fun openOrCreatePhoto(context: Context, onOpenPhoto: Consumer<Intent>, onCreatePhoto: Consumer<Intent>, onCanceled: Runnable) {
        // Only CAMERA is checked here, while the request path asks for every entry in PERMISSION.
        val result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        if (result != PackageManager.PERMISSION_GRANTED) {
            permissions(context)
            // onCanceled runs at once, without waiting for the permission outcome, so the caller
            // sees this attempt end.
            onCanceled.run()
            return
        }

        ActionSheetDialog(context).builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setOnCanceled(onCanceled)
            .addSheetItem(
                "相册",
                ActionSheetDialog.SheetItemColor.Blue,
                ActionSheetDialog.OnSheetItemClickListener { which ->
                    val intentItem = Intent(Intent.ACTION_PICK, null)
                    // The result is a pick over the external images collection, limited to image
                    // MIME types, and the caller launches it.
                    intentItem.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*"
                    )
                    onOpenPhoto.accept(intentItem)
                })
            .addSheetItem(
                "拍照",
                ActionSheetDialog.SheetItemColor.Blue,
                ActionSheetDialog.OnSheetItemClickListener { which ->
                    try {
                        // Any exception while building this intent is swallowed, so the sheet
                        // closes without onCreatePhoto being called.
                        val intentItem = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // Every capture uses the name PZtp.jpg, so a later capture reuses the
                        // existing row instead of adding a new one.
                        photoUri = getImageContentUri(
                            context,
                            "PZtp.jpg"
                        )
                        intentItem.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        onCreatePhoto.accept(intentItem)
                    } catch (ignored: Exception) {
                    }
                })
            .show()
    }

    // 裁剪拍照得到的图像
    @JvmStatic
    fun miuiStartPhotoZoom(context: Context, onCropPhoto: Consumer<Intent>) {
        // Crops the last camera capture; if the camera option was never chosen, photoUri is null.
        miuiStartPhotoZoom(context, photoUri, onCropPhoto)
    }

    // 裁剪图像，结果写入PZtz.jpg
    @JvmStatic
    fun miuiStartPhotoZoom(context: Context, inputUri: Uri?, onCropPhoto: Consumer<Intent>) {
        // This local shadows the field until it is stored below.
        val outputUri = getImageContentUri(
            context, "PZtz.jpg"
        )

        val intentItem = Intent("com.android.camera.action.CROP")
        // Lets the crop activity read inputUri.
        intentItem.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intentItem.setDataAndType(inputUri, "image/*")
        intentItem.putExtra("crop", "true")

        val brand = Build.MANUFACTURER
        // When the manufacturer string contains HUAWEI, the aspect extras are 9998 and 9999
        // instead of 1 and 1.
        if (brand.contains("HUAWEI"))
        {
            intentItem.putExtra("aspectX", 9998)
            intentItem.putExtra("aspectY", 9999)
        }
        else
        {
            intentItem.putExtra("aspectX", 1)
            intentItem.putExtra("aspectY", 1)
        }
        // Requests a 200 by 200 result written to outputUri as JPEG, with face detection turned
        // off.
        intentItem.putExtra("outputX", 200)
        intentItem.putExtra("outputY", 200)
        intentItem.putExtra("output", outputUri)
        intentItem.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intentItem.putExtra("noFaceDetection", true)

        // Stored just before dispatch, so setPicToViewer reads the target of this crop.
        this.outputUri = outputUri

        onCropPhoto.accept(intentItem)
    }

    // 显示头像并保存为文件
    @JvmStatic
    fun setPicToViewer(context: Context, fileName: String, callback: BiConsumer<Bitmap?, String?>) {
        try {
            // If no crop has been prepared, nothing happens and the callback is not called.
            val imageUri = this.outputUri
            if (imageUri != null)
            {
                // Read the cropped image
                val contentResolver = context.contentResolver
                val inputStream = contentResolver.openInputStream(imageUri)
                // use closes the stream. A null decode makes image!! throw, the catch below
                // swallows it, and the callback is skipped.
                val image = inputStream.use { BitmapFactory.decodeStream(it) }

                // Save image to file
                val name = FileUtilPl.saveFile(context, fileName, image!!, 100)
                callback.accept(image, name)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * "0" until a permission request is denied, then "1". While "1", later calls go straight to
     * the settings prompt, for as long as this object lives.
     */
    private var permission = "0"

    private fun permissions(context: Context) {
        if ("0" == permission) {
            AlertDialog(context)
                .builder()
                .setTitle(context.getString(R.string.request_permission_dialog_title))
                .setMsg(
                    context.getString(
                        R.string.camera_and_storage_tips,
                        context.getString(R.string.app_name)
                    )
                )
                .setPositiveButton(context.getString(R.string.request_permission_dialog_accept)) {
                    // Uses request code 1. The granted callback does nothing, so the user has to
                    // start the flow again.
                    XPermissionUtils.requestPermissions(
                        context,
                        1,
                        PERMISSION,
                        object : XPermissionUtils.OnPermissionListener {
                            override fun onPermissionGranted() {
                            }

                            override fun onPermissionDenied() {
                                permission = "1"
                                showTipsDialog(context)
                            }
                        })
                }
                .setNegativeButton(context.getString(R.string.request_permission_dialog_reject)) {
                    // Rejecting only shows a toast, and the explanation appears again next time.
                    ToastUtil.showShort("上传图像需要您授予[相机权限,读写存储权限]")
                }.show()
        }
        else {
            showTipsDialog(context)
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Accept opens this app's system settings page, and
     * reject only closes the dialog.
     */
    internal fun showTipsDialog(context: Context) {
        AlertDialog(context)
            .builder()
            .setCancelable(false)
            .setTitle(context.getString(R.string.request_permission_dialog_title))
            .setMsg(
                context.getString(
                    R.string.camera_and_storage_setting_tips,
                    context.getString(R.string.app_name),
                    context.getString(R.string.request_permission_dialog_accept)
                )
            )
            .setCancelable(false)
            .setNegativeButton(context.getString(R.string.request_permission_dialog_reject)) {
            }
            .setPositiveButton(context.getString(R.string.request_permission_dialog_accept)) {
                startAppSettings(
                    context
                )
            }
            .show()
    }

    private fun startAppSettings(context: Context) {
        val intentItem = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI selects this app's own details page.
        intentItem.data = Uri.parse("package:" + context.packageName)
        context.startActivity(intentItem)
    }
}
