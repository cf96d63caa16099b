/*
 * Edits one parking-space record, either a space offered for sharing or a space for rent, and can
 * create a new record or load and update an existing one. The intent's type and ID pick the mode:
 * init loads the stored record for the two edit types, and the reply fills the form. On submit,
 * checkIsEmpty copies the form into fields and submit sends them to the chosen service method. If
 * the reply reports code 0, the screen either finishes or starts a photo upload whose callback
 * finishes it. Both requests go through one WebServiceHelpOld, so replies are told apart by method
 * name.
 */
package com.welvenix.yft;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvenix.util.AppData;
import com.welvenix.util.ChoosePhotosUtil;
import com.welvenix.util.ImageHelp;
import com.welvenix.util.UploadUtil;
import com.welvenix.util.UrlHelp;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelpOld;
import com.welvenix.utilview.DateTimePickDialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的车位信息 type=车位分享,租车位
 */
public class ShareSpacesDetailActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback,
        UploadUtil.UploadCallback {

    /**
     * Single service helper for both loading and saving. Its replies arrive in
     * doWebServiceCallback tagged with the method name, and only a name equal to
     * rentShareAddMethod or getDetailMethod is handled.
     */
    WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
    Map<String, String> map = new HashMap<String, String>();
    Map<String, String> getDetailMap = new HashMap<String, String>();
    /**
     * Reassigned by submit to one of four service names. The save reply is only recognised when
     * its method matches the value set by the latest submit.
     */
    String rentShareAddMethod = "ShareCarportAdd";
    /**
     * Switched to the rent variant in init for the rent edit type, before the detail request is
     * sent, so the request and the reply check use the same name.
     */
    String getDetailMethod = "ShareCarportDetailSelf";
    /**
     * Replaced in getIntentData by the intent extra. Substring checks on 租车位 and 车位分享 choose rent
     * or share behaviour, and the exact edit values choose update over add.
     */
    String type = "车位分享"; // 来源，车位分享，租车位,车位分享修改,租车位修改
    /**
     * Empty for a new record. The save reply fills it from docid so the photo upload can be tied
     * to the new record.
     */
    String id = ""; // 车位id
    /**
     * Empty means no picture was chosen, and saving then finishes without an upload.
     */
    String picPath = "";
    DateTimePickDialogUtil dateTimePicKDialog;

    ProgressDialog progressDialog;
    // 控件中的数据
    String contactOwner = "";
    String communityName = "";
    String parkingNo = "";
    String mobile = "";
    String price = "";
    String stTime = "";
    String endTime = "";
    String addr = "";
    /**
     * Publish switch. When checked it is sent as 0, and it is set from the loaded record's
     * IsPublish.
     */
    ToggleButton tb;
    /**
     * Holds the photo chooser dialog, which onActivityResult dismisses before reading the picked
     * file.
     */
    ChoosePhotosUtil cpu = new ChoosePhotosUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_spaces_detail);

        init();
    }

    private void init() {
        initPublicHead("我的车位信息");
        getIntentData();
        // The intent must already be read here, because initControls hides the time row based on
        // type.
        initControls();

        // Only the edit types load an existing record. The rent edit swaps the method name first
        // so the request and the reply check agree.
        if ("租车位修改".equals(type)) {
            getDetailMethod = "RentCarportDetailSelf";
            getDetailData();
        } else if ("车位分享修改".equals(type)) {
            getDetailData();
        }
    }

    private void getIntentData() {
        intent = getIntent();
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("ID");
    }

    private void getDetailData() {
        getDetailMap.put("pis_docid", id);
        getDetailMap.put("pis_yzm", "YOUR_YZM_KEY");
        // The reply is handled by the getDetailMethod branch of doWebServiceCallback, which writes
        // the record into the form.
        wsh.RequestWebService(getDetailMethod, getDetailMap, true, "正在加载...");
    }

    private void initControls() {
        iv = (ImageView) findViewById(R.id.shareSpacesDetail_addCarImg);
        iv.setOnClickListener(listener);

        btn = (Button) findViewById(R.id.shareSpacesDetail_startTime);
        btn.setOnClickListener(listener);

        btn = (Button) findViewById(R.id.shareSpacesDetail_endTime);
        btn.setOnClickListener(listener);

        btn = (Button) findViewById(R.id.shareSpacesDetail_submit);
        btn.setOnClickListener(listener);

        // Rent types, both add and edit, contain this substring. Their start and end time row is
        // hidden, and checkIsEmpty does not require times for them.
        tb = (ToggleButton) findViewById(R.id.shareSpacesDetail_isPublish);
        // 租车位来源，分享时间控件隐藏
        if (type.contains("租车位")) {
            ll = (LinearLayout) findViewById(R.id.shareSpacesDetail_ll_time);
            ll.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The start and end buttons both go to selectDate, which receives the tapped button
            // itself.
            switch (view.getId()) {
                case R.id.shareSpacesDetail_startTime: // 起始时间
                    selectDate(view);
                    break;
                case R.id.shareSpacesDetail_endTime: // 结束时间
                    selectDate(view);
                    break;
                case R.id.shareSpacesDetail_addCarImg:// 选择车图片
                    // The chosen photo comes back through onActivityResult.
                    cpu.alertChoosePhoto(ShareSpacesDetailActivity.this);
                    break;
                case R.id.shareSpacesDetail_submit: // 提交按钮
                    // Validation also copies the form into the fields that submit reads, so it
                    // must run before submit.
                    if (checkIsEmpty()) {
                        submit();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Camera and gallery results are handled the same way. The chooser dialog is closed, and
        // cpu.doPhoto returns the image path. That path is kept in picPath for the later upload
        // and is decoded for the preview.
        if (requestCode == 4) // 拍照
        {

            cpu.dlg.dismiss();
            picPath = cpu.doPhoto(requestCode, returnedIntent);
            Bitmap bm = BitmapFactory.decodeFile(picPath);
            iv = (ImageView) findViewById(R.id.shareSpacesDetail_addCarImg);
            iv.setImageBitmap(bm);

        } else if (requestCode == 5) // 从相册选取
        {

            cpu.dlg.dismiss();
            picPath = cpu.doPhoto(requestCode, returnedIntent);
            Bitmap bm = BitmapFactory.decodeFile(picPath);
            iv = (ImageView) findViewById(R.id.shareSpacesDetail_addCarImg);
            iv.setImageBitmap(bm);

        }
    }

    private void selectDate(View view) {
        // A new dialog is made on each tap, starting from AppData.date, and the tapped button is
        // passed in. checkIsEmpty later reads that button's text as stTime or endTime.
        dateTimePicKDialog = new DateTimePickDialogUtil(this, AppData.date);
        dateTimePicKDialog.dateTimePicKDialog((Button) view);
    }

    /**
     * Returns true only when every required field is filled, and along the way stores each trimmed
     * value in the fields submit sends. Fields are checked in form order and only the first empty
     * one is reported; for example, with both name and price empty, only the name prompt shows.
     */
    private boolean checkIsEmpty() {
        // 获取控件中的数据
        et = (EditText) findViewById(R.id.shareSpacesDetail_contactOwner);
        contactOwner = et.getText().toString().trim();
        et = (EditText) findViewById(R.id.shareSpacesDetail_communityName);
        communityName = et.getText().toString().trim();
        et = (EditText) findViewById(R.id.shareSpacesDetail_parkingNo);
        parkingNo = et.getText().toString().trim();
        et = (EditText) findViewById(R.id.shareSpacesDetail_mobile);
        mobile = et.getText().toString().trim();
        et = (EditText) findViewById(R.id.shareSpacesDetail_price);
        price = et.getText().toString().trim();
        et = (EditText) findViewById(R.id.shareSpacesDetail_addr);
        addr = et.getText().toString().trim();
        btn = (Button) findViewById(R.id.shareSpacesDetail_startTime);
        stTime = btn.getText().toString().trim();
        btn = (Button) findViewById(R.id.shareSpacesDetail_endTime);
        endTime = btn.getText().toString().trim();

        boolean isOk = true;
        if ("".equals(contactOwner)) {
            Toast.makeText(getApplicationContext(), "请输入业主姓名", Toast.LENGTH_SHORT).show();
            isOk = false;
        } else if ("".equals(communityName)) {
            Toast.makeText(getApplicationContext(), "请输入小区名", Toast.LENGTH_SHORT).show();
            isOk = false;
        } else if ("".equals(parkingNo)) {
            Toast.makeText(getApplicationContext(), "请输入停车位号", Toast.LENGTH_SHORT).show();
            isOk = false;
        } else if ("".equals(mobile)) {
            Toast.makeText(getApplicationContext(), "请输入联系方式", Toast.LENGTH_SHORT).show();
            isOk = false;
        } else if ("".equals(price)) {
            Toast.makeText(getApplicationContext(), "请输入拟出租价", Toast.LENGTH_SHORT).show();
            isOk = false;
        } else if ("".equals(addr)) {
            Toast.makeText(getApplicationContext(), "请输入详细地址", Toast.LENGTH_SHORT).show();
            isOk = false;
        } else {
            // 车位分享来源，时间判断
            if (type.contains("车位分享")) {
                // Times are required only for share types, including share edit. Rent types skip
                // this check because their time row is hidden.
                if ("".equals(stTime)) {
                    Toast.makeText(getApplicationContext(), "请选择起始时间", Toast.LENGTH_SHORT).show();
                    return false;
                } else if ("".equals(endTime)) {
                    Toast.makeText(getApplicationContext(), "请选择结束时间", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    isOk = true;
                }
            } else {
                isOk = true;
            }
        }

        return isOk;
    }

    // 提交
    private void submit() {
        // The rent and share services name the owner and phone parameters differently, and only
        // share sends times. The add method set here is overwritten for the edit types; for
        // example, type 租车位修改 ends as RentCarportUpdate with pis_docid.
        if (type.contains("租车位")) {
            rentShareAddMethod = "RentCarportAdd";
            map.put("pis_contactowner", contactOwner);
            map.put("pis_mobile", mobile);
        } else {
            rentShareAddMethod = "ShareCarportAdd";
            map.put("pis_ownername", contactOwner);
            map.put("pis_contactinfo", mobile);
            map.put("pis_starttime", stTime);
            map.put("pis_endtime", endTime);
        }

        // 修改时传车位ID，新增时传用户ID
        if ("租车位修改".equals(type)) {
            rentShareAddMethod = "RentCarportUpdate";
            map.put("pis_docid", id);
        } else if ("车位分享修改".equals(type)) {
            rentShareAddMethod = "ShareCarportUpdate";
            map.put("pis_docid", id);
        } else {
            map.put("pis_userid", UserInfoHelp.userId);
        }

        map.put("pis_communityname", communityName);
        map.put("pis_parkingno", parkingNo);
        map.put("pis_price", price);
        map.put("pis_address", addr);
        map.put("pis_ispublish", tb.isChecked() ? "0" : "1"); // 开关打开为0（0是发布，1不发布）
        map.put("pis_yzm", "YOUR_YZM_KEY");
        // The reply is matched against rentShareAddMethod, so that field must keep this value
        // until the reply arrives.
        wsh.RequestWebService(rentShareAddMethod, map, true, "正在加载...");
    }

    // 上传照片
    private void upLoadImg() {
        // 显示进度框
        progressDialog = ProgressDialog.show(this, "正在上传", "请稍候...", true, false);
        // The progress dialog opened above is non-cancelable and is only closed in
        // doUploadCallback. For a new record, id was taken from the save reply's docid.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("uid", UserInfoHelp.userId);
        UploadUtil uploadUtil = UploadUtil.getInstance(this, 1);
        // The file is posted under the form field name file to a page under the service base
        // address, and the result returns through doUploadCallback.
        uploadUtil.uploadFile(picPath, "file", UrlHelp.WEB_SERVICE_IP + "tools/fileatt/uploadFileforandroid.aspx",
                params);
    }

    @Override
    public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObj = new JSONObject(Json);
                // Save reply. An empty or missing id takes docid from the reply so a new record's
                // upload has an id. Only code 0 counts as success; any other code shows nothing
                // and leaves the screen open.
                if (rentShareAddMethod.equals(Method)) // 上传车位信息
                {
                    String code = Utils.getJsonString(jsonObj, "code");
                    if (id == null || "".equals(id)) {
                        id = Utils.getJsonString(jsonObj, "docid");
                    }
                    if ("0".equals(code)) {
                        // With a picture, the toast and finish wait for doUploadCallback.
                        if (!"".equals(picPath)) {
                            upLoadImg();
                        } else {
                            Toast.makeText(getApplicationContext(), tb.isChecked() ? "您的车位已发布!" : "您的车位信息已保存,如需发布请打开发布开关!",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else if (getDetailMethod.equals(Method)) // 获取车位详细信息
                {
                    // Share records keep the owner under OwnerName, which matches the
                    // pis_ownername parameter submit uses for shares. For the share edit type it
                    // therefore replaces ContactOwner.
                    contactOwner = Utils.getJsonString(jsonObj, "ContactOwner");
                    if ("车位分享修改".equals(type)) {
                        contactOwner = Utils.getJsonString(jsonObj, "OwnerName");
                    }
                    communityName = Utils.getJsonString(jsonObj, "CommunityName");
                    parkingNo = Utils.getJsonString(jsonObj, "ParkingNo");
                    mobile = Utils.getJsonString(jsonObj, "Mobile");
                    price = Utils.getJsonString(jsonObj, "Price");
                    addr = Utils.getJsonString(jsonObj, "Address");
                    stTime = Utils.getJsonString(jsonObj, "StartTime");
                    endTime = Utils.getJsonString(jsonObj, "EndTime");
                    String isPublish = Utils.getJsonString(jsonObj, "IsPublish");
                    // The service returns a relative image path, which is prefixed with the
                    // service base address.
                    String picUrl = UrlHelp.WEB_SERVICE_IP + Utils.getJsonString(jsonObj, "URL");

                    // Only the exact text 已发布 turns the switch on; any other value turns it off.
                    if (isPublish.equals("已发布")) {
                        tb.setChecked(true);
                    } else {
                        tb.setChecked(false);
                    }

                    // 车位详细信息
                    et = (EditText) findViewById(R.id.shareSpacesDetail_contactOwner);
                    et.setText(contactOwner);
                    et = (EditText) findViewById(R.id.shareSpacesDetail_communityName);
                    et.setText(communityName);
                    et = (EditText) findViewById(R.id.shareSpacesDetail_parkingNo);
                    et.setText(parkingNo);
                    et = (EditText) findViewById(R.id.shareSpacesDetail_mobile);
                    et.setText(mobile);
                    et = (EditText) findViewById(R.id.shareSpacesDetail_price);
                    et.setText(price);
                    et = (EditText) findViewById(R.id.shareSpacesDetail_addr);
                    et.setText(addr);

                    // The time buttons are filled even for rent types, whose time row is hidden.
                    btn = (Button) findViewById(R.id.shareSpacesDetail_startTime);
                    btn.setText(stTime);
                    btn = (Button) findViewById(R.id.shareSpacesDetail_endTime);
                    btn.setText(endTime);
                    iv = (ImageView) findViewById(R.id.shareSpacesDetail_addCarImg);
                    // The image loads on another thread. picPath stays empty, so saving without
                    // choosing a new photo skips the upload.
                    ImageHelp.getImgByNewThread(getApplicationContext(), iv, picUrl, false);
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and the form keeps what it already held.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doUploadCallback(int code) {
        // 完成关闭进度框
        // code 0: the record is saved but the picture was not stored
        Toast.makeText(getApplicationContext(), code == 0 ? "您的车位信息已保存,图片上传失败!" : tb.isChecked() ? "您的车位已发布!" : "您的车位信息已保存,如需发布请打开发布开关!", Toast.LENGTH_SHORT)
                .show();
        // progressDialog is only created in upLoadImg, so this callback relies on an upload having
        // been started.
        progressDialog.dismiss();
        finish();
    }
}
