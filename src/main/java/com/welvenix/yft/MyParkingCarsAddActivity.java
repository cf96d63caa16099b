/*
 * Lets the user enter a car's licence plate and brand, optionally pick a photo, and save the car
 * through the "hyapp_yft" web service. When the intent carries an "ID" extra, the screen first
 * loads that car's details into the form, and saving then uses the update method keyed by that id.
 * Submitting checks both fields and sends the save request. On a success code the chosen picture
 * is uploaded before the screen closes; without a picture it closes at once. Replies to both
 * service requests return through doWebServiceCallback, which tells them apart by method name, and
 * the upload result returns through doUploadCallback.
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
import android.widget.Toast;

import com.welvenix.util.ChoosePhotosUtil;
import com.welvenix.util.ImageHelp;
import com.welvenix.util.UploadUtil;
import com.welvenix.util.UrlHelp;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelpOld;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆信息
 */
public class MyParkingCarsAddActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback, UploadUtil.UploadCallback {

    ProgressDialog progressDialog;
    /**
     * Both service helpers report to this activity: wsh carries the add or update request and
     * getMyCarWsh carries the detail lookup.
     */
    WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
    WebServiceHelpOld getMyCarWsh = new WebServiceHelpOld(this, "hyapp_yft");
    Map<String, String> map = new HashMap<String, String>();
    Map<String, String> getMyCarMap = new HashMap<String, String>();
    /**
     * addMyCar reassigns myCarAddMethod when editing, and the callback compares replies against
     * this field, so an update reply still reaches the save branch.
     */
    String myCarAddMethod = "MyCarAdd", getMyCarMethod = "MyCarDetail";

    ChoosePhotosUtil cpu = new ChoosePhotosUtil();
    /**
     * id is null when the intent has no "ID" extra, which is why each check tests for null as well
     * as empty. picPath stays empty until a photo is chosen, and that decides whether a successful
     * save is followed by an upload.
     */
    String id = "", licensePlate = "", carBrand = "", picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parking_cars_add);
        init();
    }

    private void init() {
        initPublicHead("添加我的车辆");
        initControls();
        // The id has to be read before the check below, because it decides whether the detail
        // lookup runs.
        getIntentData();//获取传递过来的参数
        if (id != null && !"".equals(id)) {
            getDetailInfo();
        }
    }

    private void initControls() {
        iv = (ImageView) findViewById(R.id.myParkingCars_addCarImg);
        iv.setOnClickListener(listener);

        btn = (Button) findViewById(R.id.myParkingCars_btn_submit);
        btn.setOnClickListener(listener);
    }

    private void getIntentData() {
        intent = getIntent();
        id = intent.getStringExtra("ID");
    }

    /**
     * Reads both fields, trimmed, into licensePlate and carBrand, and returns false with a toast
     * for the first empty one. The plate is checked before the brand, so at most one message
     * shows.
     */
    private boolean checkIsEmpty() {
        et = (EditText) findViewById(R.id.myCarAdd_licensePlate);
        licensePlate = et.getText().toString().trim();
        et = (EditText) findViewById(R.id.myCarAdd_carBrand);
        carBrand = et.getText().toString().trim();

        boolean b = true;
        if ("".equals(licensePlate)) {
            b = false;
            Toast.makeText(getApplicationContext(), "请输入车牌号!", Toast.LENGTH_SHORT).show();
        } else if ("".equals(carBrand)) {
            b = false;
            Toast.makeText(getApplicationContext(), "请输入您车的品牌名!", Toast.LENGTH_SHORT).show();
        }
        return b;
    }


    /**
     * An existing car sends its document id to MyCarUpdate; a new car sends the user id and mobile
     * from UserInfoHelp instead. The same map field is reused on each submit.
     */
    private void addMyCar() {
        if (id != null && !"".equals(id)) {
            myCarAddMethod = "MyCarUpdate";
            map.put("pis_docid", id);
        } else {
            map.put("pis_userid", UserInfoHelp.userId);
            map.put("pis_mobile", UserInfoHelp.mobile);
        }

        map.put("pis_brand", carBrand);
        map.put("pis_licenseplate", licensePlate);
        map.put("pis_yzm", "YOUR_YZM_KEY");
        wsh.RequestWebService(myCarAddMethod, map, true, "正在加载...");
    }

    private void getDetailInfo() {
        getMyCarMap.put("pis_docid", id);
        getMyCarMap.put("pis_yzm", "YOUR_YZM_KEY");
        getMyCarWsh.RequestWebService(getMyCarMethod, getMyCarMap, true, "正在加载...");
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.myParkingCars_addCarImg://汽车图片
                    cpu.alertChoosePhoto(MyParkingCarsAddActivity.this);
                    break;
                case R.id.myParkingCars_btn_submit://点击提交
                    if (checkIsEmpty()) {
                        addMyCar();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes take the same path: close the chooser dialog, let ChoosePhotosUtil
        // resolve the picture path, and show the decoded file as the car image. picPath keeps that
        // path for the upload after saving.
        if (requestCode == 4) {
            cpu.dlg.dismiss();
            picPath = cpu.doPhoto(requestCode, data);
            Bitmap bm = BitmapFactory.decodeFile(picPath);
            iv = (ImageView) findViewById(R.id.myParkingCars_addCarImg);
            iv.setImageBitmap(bm);
        } else if (requestCode == 5) {
            cpu.dlg.dismiss();
            picPath = cpu.doPhoto(requestCode, data);
            Bitmap bm = BitmapFactory.decodeFile(picPath);
            iv = (ImageView) findViewById(R.id.myParkingCars_addCarImg);
            iv.setImageBitmap(bm);
        }
    }

    /**
     * The car id and user id go as form fields beside the file. The dialog opened here is closed
     * in doUploadCallback.
     */
    private void upLoadImg() {
        progressDialog = ProgressDialog.show(this, "正在上传", "请稍候...", true, true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("uid", UserInfoHelp.userId);

        UploadUtil uploadUtil = UploadUtil.getInstance(this, 1);
        uploadUtil.uploadFile(picPath, "file", UrlHelp.WEB_SERVICE_IP + "tools/fileatt/uploadFileforandroid.aspx", params);
    }


    @Override
    public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
        // A failed call only shows a toast and leaves the screen open, so the user can submit
        // again.
        if (!isSuccess) {
            Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObj = new JSONObject(Json);
                if (myCarAddMethod.equals(Method)) {//添加车辆
                    String code = Utils.getJsonString(jsonObj, "code");
                    // Code "0" counts as success and "2" as a plate that was already added; any
                    // other code gets the generic failure toast.
                    if ("0".equals(code)) {
                        if (!"".equals(picPath)) {
                            upLoadImg();
                        } else {
                            finish();
                        }
                    } else if ("2".equals(code)) {
                        Toast.makeText(getApplicationContext(), "该车牌号已被添加", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "网络或服务器故障!", Toast.LENGTH_SHORT).show();
                    }
                }
                if (getMyCarMethod.equals(Method)) {//获取我的车辆信息
                    licensePlate = Utils.getJsonString(jsonObj, "LicensePlate");
                    carBrand = Utils.getJsonString(jsonObj, "Brand");
                    // The Image field is joined onto the service base address, so an empty field
                    // gives just the base address.
                    String carImgUrl = UrlHelp.WEB_SERVICE_IP + Utils.getJsonString(jsonObj, "Image");

                    et = (EditText) findViewById(R.id.myCarAdd_licensePlate);
                    et.setText(licensePlate);
                    et = (EditText) findViewById(R.id.myCarAdd_carBrand);
                    et.setText(carBrand);

                    iv = (ImageView) findViewById(R.id.myParkingCars_addCarImg);
                    // The fetched plate and brand are also put into the fields, so submitting
                    // without edits sends them back unchanged.
                    ImageHelp.getImgByNewThread(getApplicationContext(), iv, carImgUrl, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void doUploadCallback(int status) {
        // Every status closes the screen, because the car record was already saved before the
        // upload started.
        progressDialog.dismiss();
        // status 0: the car is saved but its picture was not stored
        if (status == 0) {
            Toast.makeText(getApplicationContext(), "车辆已保存,图片上传失败!", Toast.LENGTH_SHORT).show();
        }
        finish();
    }


}
