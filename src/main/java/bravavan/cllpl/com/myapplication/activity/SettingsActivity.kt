/*
 * Hosts a settings screen with a switch that starts or stops the HouTaiSetvive background service,
 * plus rows that open the permission, personal-info and push-notification screens. Turning the
 * switch on asks for fine location first. onRequestPermissionsResult starts the service and writes
 * "0" under the "Service" key only if every permission was granted. Otherwise it shows a dialog
 * that unchecks the switch. onCreate reads that key back to restore the switch. onResume unchecks
 * it again whenever the permission is no longer held.
 */
package bravavan.cllpl.com.myapplication.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import bravavan.cllpl.com.myapplication.R
import bravavan.cllpl.com.myapplication.service.HouTaiSetvive
import bravavan.cllpl.com.myapplication.util.SpUtil

class SettingsActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var imgButton:SwitchCompat
    private lateinit var llPermission: LinearLayout
    private lateinit var llPersonInfo: LinearLayout
    private lateinit var pushsetting: LinearLayout

    private lateinit var htService: Intent
    /**
     * Matched in onRequestPermissionsResult so that results from other requests are ignored.
     */
    private val REQUEST_CODE = 1001
    val PERMISSION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        //服务组件
        htService = Intent(this, HouTaiSetvive::class.java)

        initView()
        // Only the exact value "0" checks the switch; any other stored value leaves it unchecked.
        if (SpUtil.get("Service", "")=="0"){
            imgButton.isChecked=true
        }
    }

    private fun initView() {
        tvTitle = findViewById(R.id.title_dh)
        tvTitle.text = "设置"
        ivBack = findViewById(R.id.fanhui)
        ivBack.setOnClickListener {
            finish()
        }
        imgButton = findViewById(R.id.imgButton)
        llPermission = findViewById(R.id.llPermission)
        llPersonInfo = findViewById(R.id.llPersonInfo)
        pushsetting = findViewById(R.id.pushsetting)
        llPermission.setOnClickListener(this)
        llPersonInfo.setOnClickListener(this)
        pushsetting.setOnClickListener(this)

        imgButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    // checked.  权限请求，结果在 onRequestPermissionsResult 中处理
                    ActivityCompat.requestPermissions(this,PERMISSION,REQUEST_CODE);
                } else {
                    // 停止服务
                    SpUtil.put("Service","1")
                    // The flag is set to "1" before stopping, so the next onCreate shows the
                    // switch off. stop_service "1" keeps the service from starting itself again.
                    SpUtil.put("stop_service","1")
                    stopService(htService)

                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, is treated like a denial
            // and falls through to the dialog.
            if (grantResults.size != 0) {
                var isGranted = true
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false
                        break
                    }
                }
                // A single denied entry breaks out with isGranted false. For example, one location
                // result of PERMISSION_DENIED skips the start and shows the dialog.
                if (isGranted) {
                    SpUtil.put("stop_service","0")
                    startService(htService)
                    SpUtil.put("Service","0")
                    // Returning here keeps the denial dialog from appearing after a successful
                    // start.
                    return
                }
            }
            // 权限未全部授予时，弹窗提示去设置权限
            showNeedLocationTipsDialog(this);
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llPermission -> {
                PermissionActivity.start(this)
            }
            R.id.llPersonInfo -> {
                PersonInfoActivity.start(this)
            }
            R.id.pushsetting -> {
                startActivity(Intent(this, PushNotification::class.java))
            }
            else -> {}
        }
    }
    /**
     * Not cancelable, so the user must pick a button, and both buttons reset the switch because
     * the service was not started.
     */
    private fun showNeedLocationTipsDialog(context: Context) {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(context.getString(R.string.request_permission_dialog_title))
            .setMessage(context.getString(R.string.location_tips, context.getString(R.string.app_name)))
            .setNegativeButton("取消") { _, _ ->
                imgButton.isChecked = false
            }
            .setPositiveButton("前往授权") { _, _ ->
                imgButton.isChecked = false
                startAppSettings()
            }
            .show()
    }
    private fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package:" URI makes the system open this app's own details page, where permissions
        // can be changed.
        intent.data = Uri.parse("package:" + applicationContext.packageName)
        startActivity(intent)
    }

    private fun checkLocationPermission() {
        // all() yields true only when every listed permission is currently granted.
        val isAllGranted = PERMISSION.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        if (!isAllGranted) {
            imgButton.isChecked = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs again after returning from system settings, so a revoked permission unchecks the
        // switch without touching the stored flag.
        checkLocationPermission()
    }

}
