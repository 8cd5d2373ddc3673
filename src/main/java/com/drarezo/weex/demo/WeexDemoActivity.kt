/*
 * Hosts a Weex page in the layout's container and shows a progress bar and tip until the base
 * activity reports render success or an exception. The scan menu item asks for camera permission
 * and then opens ScanActivity. The scanned string comes back through onActivityResult into
 * handleDecodeInternally, which checks in turn for a bundle switch, a devtools proxy and a debug
 * link, and otherwise opens the text as a page in WXPageActivity.
 */
package com.drarezo.weex.demo

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.branoro.connect.R
import com.branoro.utils.AppUtil
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Weex 调试入口页，扫码切换或打开 Weex 页面
 */
class WeexDemoActivity : AbsWeexActivity() {
    /**
     * Set in onCreate; the !! uses in later callbacks rely on onCreate having run first.
     */
    private var mProgressBar: ProgressBar? = null
    private var mTipView:TextView? = null

    private val TAG = "IndexActivity"
    private val DEFAULT_IP = "your_current_IP"
    private val sCurrentIp = DEFAULT_IP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weex_demo)
        val container = findViewById<View>(R.id.index_container) as ViewGroup
        setContainer(container)
        mProgressBar = findViewById<View>(R.id.index_progressBar) as ProgressBar
        mTipView =  findViewById<View>(R.id.index_tip) as TextView
        // Both stay visible until onRenderSuccess or onException changes them.
        mProgressBar!!.visibility = View.VISIBLE
        mTipView!!.visibility = View.VISIBLE
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.p_dev_weex_index, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun preRenderPage() {
        // Only the progress bar is shown again; the tip keeps the state and text from the last
        // render.
        mProgressBar!!.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_scan) {
            val rxPermission = RxPermissions(this)
            // doOnTerminate runs on completion or error, so ScanActivity is launched whatever the
            // permission outcome, and request code 100 is not checked when the result returns.
            rxPermission.request(Manifest.permission.CAMERA)
                    .doOnTerminate(Action {
                        //once the permission request finishes, start ScanActivity.
                        if (!AppUtil.hasCameraPermission(this@WeexDemoActivity)) {
                            Toast.makeText(getApplicationContext(), R.string.permission_camera_failed, Toast.LENGTH_SHORT).show()
                        }
                        val intent = Intent()
                        intent.setClass(this@WeexDemoActivity, ScanActivity::class.java)
                        startActivityForResult(intent, 100)
                    })
                    .subscribe( Consumer<Boolean> { granted->
                        if (!granted) {
                            // permission denied, show a toast warning.
                            Toast.makeText(getApplicationContext(), R.string.permission_camera_failed, Toast.LENGTH_SHORT).show()
                        }
                    })
        }
        // Falls through to the base class even after the scan item has been handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onRenderSuccess(instance: WXSDKInstance, width: Int, height: Int) {
        mProgressBar!!.visibility = View.GONE
        mTipView!!.visibility = View.GONE
    }

    override fun onException(instance: WXSDKInstance, errCode: String, msg: String) {
        mProgressBar!!.visibility = View.GONE
        mTipView!!.visibility = View.VISIBLE
        // Only this error code gets the setup hint; any other code shows the message from the SDK.
        if (TextUtils.equals(errCode,"wx_network_error")){
            mTipView!!.text = "Network Error!\n1.Make sure you use the command \"npm run serve\" launched local service\n2.Make sure you modify \"your_current_ip\" to your local IP in \"WXMainActivity\" "
        }else{
            mTipView!!.text = "render error:$msg"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result carrying a "result" extra is decoded regardless of request or result code;
        // otherwise the base class handles it.
        val result: String? = data?.getStringExtra("result")
        if (result != null) {
            handleDecodeInternally(result)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleDecodeInternally(result: String) {
        // An empty result is ignored without feedback.
        if (!TextUtils.isEmpty(result)) {
            val uri = Uri.parse(result)
            // Checked first: for a query with bundle=a.js and debug=true, dynamic mode turns on,
            // the dynamic URL becomes "a.js", "Has switched to Dynamic Mode" is shown and the
            // activity finishes.
            if (uri.queryParameterNames.contains("bundle")) {
                // getBooleanQueryParameter gives false when debug is absent, "false" or "0", and
                // true for any other value.
                WXEnvironment.sDynamicMode = uri.getBooleanQueryParameter("debug",false)
                WXEnvironment.sDynamicUrl = uri.getQueryParameter("bundle")
                var msg = "Has switched to "
                msg += if (WXEnvironment.sDynamicMode) "Dynamic Mode" else "Normal Mode"
                Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
                finish()
                return
            }

            // Sets the remote debug proxy and marks the debug server connectable before
            // WXSDKEngine.reload; unlike the bundle case, the activity stays open.
            if (uri.queryParameterNames.contains("_wx_devtool")){
                WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool")
                WXEnvironment.sDebugServerConnectable = true
                WXSDKEngine.reload()
                Toast.makeText(this,"devtool",Toast.LENGTH_SHORT).show()
                return
            }

            // A substring test on the whole string, so "_wx_debug" anywhere, not only as a query
            // name, ends the activity.
            if (result.contains("_wx_debug")){
                Uri.parse(result).getQueryParameter("_wx_debug")
                finish()
            }else{
                // Any other string is shown as a toast and passed as the data URI of the page
                // opened in WXPageActivity.
                Toast.makeText(this,result, Toast.LENGTH_SHORT).show()
                val intent = Intent(this@WeexDemoActivity, WXPageActivity::class.java)
                intent.data = Uri.parse(result)
                startActivity(intent)
            }
        }
    }

}
