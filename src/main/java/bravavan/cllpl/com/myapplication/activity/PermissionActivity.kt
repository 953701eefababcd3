/*
 * Shows one row per permission in a fixed list, each with a title, a description and a button
 * labelled by whether that permission is currently granted. Every button opens the system
 * app-details settings screen for this package. When that screen returns, onActivityResult calls
 * initView again so the labels pick up changes made there. initView first clears the container, so
 * repeated calls rebuild the rows instead of appending duplicates.
 */
package bravavan.cllpl.com.myapplication.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import bravavan.cllpl.com.myapplication.R

class PermissionActivity : AppCompatActivity() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var llContainer: LinearLayout

    companion object{
        /**
         * Launches this screen with a plain intent carrying no extras.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, PermissionActivity::class.java))
        }
    }

    /**
     * Rows appear in this list's order, one per entry.
     */
    private val permissionInfoList = listOf(
        PermissionInfo(Manifest.permission.CAMERA, "允许叮个饭骑手访问相机权限", "用于上传头像或评价图片等"),
        PermissionInfo(Manifest.permission.ACCESS_FINE_LOCATION, "允许叮个饭骑手访问确切位置信息", "用于订单派送导航"),
        PermissionInfo(Manifest.permission.READ_PHONE_STATE, "允许叮个饭骑手访问电话权限", "用于获取设备信息保障交易安全"),
        PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "允许叮个饭骑手访问存储权限", "用于APP更新，上传头像或评价图片"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        tvTitle = findViewById(R.id.title_dh)
        tvTitle.text = "权限设置"
        ivBack = findViewById(R.id.fanhui)
        ivBack.setOnClickListener {
            finish()
        }
        llContainer = findViewById(R.id.ll_container)
        initView()
    }

    fun initView(){
        llContainer.removeAllViews()
        for(iter in permissionInfoList){
            val view = layoutInflater.inflate(R.layout.item_permission, null, false)
            view.findViewById<TextView>(R.id.tv_permission_title).text = iter.title
            view.findViewById<TextView>(R.id.tv_permission_desc).text = iter.desc
            val btn = view.findViewById<Button>(R.id.btn_permission_grant)
            btn.setOnClickListener {
                showSysPermissionSettingPage()
            }
            // The label is recomputed only when initView runs, so it can be stale until the
            // settings screen returns.
            btn.text = if (checkSelfPermission(iter.permission) == PackageManager.PERMISSION_GRANTED) "已授权>" else "去设置>"
            llContainer.addView(view)
        }
    }

    private fun showSysPermissionSettingPage() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.parse("package:$packageName")
        }
        // The request code is not checked on return; any activity result refreshes the rows.
        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        initView()
    }
}
