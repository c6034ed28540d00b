/*
 * Runs the real-name verification screen, where the user enters a name and an ID-card number and
 * supplies three ID photos, each uploaded as soon as it is chosen. Tapping one of the three photo
 * slots records the slot in tagID and opens a picker popup. The camera or gallery result comes
 * back through onActivityResult, is decoded and shrunk by getBitmapFormUri and compressImage,
 * Base64-encoded and posted, and the server's returned imgIndex is kept in list_bitmap at that
 * slot. Submitting checks the name, the ID format and that all three slots hold an index, then
 * posts everything and, on success, opens the next screen chosen from the register info's flags.
 */
package com.teltalio.union.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.HasSDCardUtil;
import com.teltalio.union.view.AddPicturePopupWindowUI;
import com.teltalio.union.view.InputPasswordDialog;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

//实名认证
public class Authentication_With_Real_NameActivity extends BaseFragmentRequestPermissionActivity implements InputPasswordDialog.InputPayPasswdListener {
    /**
     * Registration info from the lanuch overloads that take it; with the plain overload it stays
     * null. After a successful submit its auth status is updated and its bind-card and password
     * flags pick the next screen.
     */
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    /**
     * Request code for the camera intent from camera(), dispatched in onActivityResult.
     */
    private final static int PHOTO_REQUEST_CAMERA = 5;
    /**
     * Request code for the gallery pick from gallery().
     */
    private final static int PHOTO_REQUEST_GALLERY = 6;
    /**
     * Request code given to the crop intent built in crop().
     */
    private final static int PHOTO_REQUEST_CUT = 7;
    private EditText nameedit, shenfenzhengedit;
    private ImageView headImg, headImg1, headImg2;
    /**
     * PNG bytes of the latest chosen picture, filled by sendBitmap.
     */
    private byte[] photodata;
    /**
     * Points at the camera output file once a camera result arrives.
     */
    private File tempFile;

    private User user;
    /**
     * Must match the name camera() passes as EXTRA_OUTPUT, because the camera result branch
     * reopens the photo by this same name.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * File names read back by the request-code-1 branch of onActivityResult, one per slot: front,
     * back and holder.
     */
    private static final String ID_Card_Front = "ID_Card_Front.jpg";
    private static final String ID_Card_Back = "ID_Card_Back.jpg";
    private static final String Holder_ID = "Holder_ID.jpg";
    private static String TAG = "UpdateUserinfo";
    /**
     * Request code of the startPhotoZoom crop; its result is read by getImageToView.
     */
    private static final int RESULT_REQUEST_CODE = 2;
    @Override
    protected int getLayoutId() {
        return R.layout.authentication_with_real_name;
    }

    /**
     * Starts the screen with no extras, so both the register info and tag_ceshi are null in
     * initView.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Authentication_With_Real_NameActivity.class);
        context.startActivity(intent);
    }
    /**
     * Stores the register info as a Serializable under the same key that initView reads back.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context, Authentication_With_Real_NameActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }
    /**
     * Like the overload above, but also passes a "tag" string that initView keeps in tag_ceshi.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO, String tag) {
        Intent intent = new Intent(context, Authentication_With_Real_NameActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.setTitle("实名认证");
        ExitClient.activityList.add(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        user = UnionApplication.getCurrentUser();
        nameedit = (EditText) findViewById(R.id.nameedit);
        shenfenzhengedit = (EditText) findViewById(R.id.shenfenzhengedit);

        headImg = (ImageView) findViewById(R.id.headImg);
        rout = (LinearLayout) findViewById(R.id.rout);
        rout.setOnClickListener(this);
        headImg1 = (ImageView) findViewById(R.id.headImg1);
        rout1 = (LinearLayout) findViewById(R.id.rout1);
        rout1.setOnClickListener(this);
        headImg2 = (ImageView) findViewById(R.id.headImg2);
        rout2 = (LinearLayout) findViewById(R.id.rout2);
        rout2.setOnClickListener(this);
        upload_ziliao = (Button) findViewById(R.id.upload_ziliao);
        upload_ziliao.setOnClickListener(this);
        tag_ceshi = getIntent().getStringExtra("tag");
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");

        // Upper-cases a trailing "x" in the ID field. For example, typing "…002x" is replaced by
        // "…002X". The setText call fires this watcher again, but the last character is then "X",
        // so no further change happens. On empty text, substring(-1) throws and the empty catch
        // swallows it.
        shenfenzhengedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("aasd", "11111=" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("aasd", "2222=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("aasd", "33333=" + s);
                try {
                    String sp = s.toString().substring(s.length() - 1);
                    String sq = s.toString().substring(0, s.length() - 1);
                    Log.i("qqwe", "sp=" + sp + "   sq= " + sq);
                    if (sp.equals("x")) {
                        shenfenzhengedit.setText(sq + "X");
                        // setText moves the cursor to the start, so it is put back at the end.
                        shenfenzhengedit.setSelection(shenfenzhengedit.getText().length());
                    }
                } catch (Exception e) {

                }
            }
        });
        Log.i("aasd", "mperson=" + mianXiQia_Register_inFO);
    }

    @Override
    public void onClick(View v) {
        // The three slot branches differ only in the tagID they store. tagID is set whether or not
        // the camera permission is already granted. It is read later by putHeadLogo and by the
        // request-code-1 result branch to decide which slot a picture belongs to.
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.rout) {
            if (RequestPermissionProcess.getInstance(this).checkPermission(Manifest.permission.CAMERA)) {
                startAnimation();
            } else {
                onCheckResult(0, Manifest.permission.CAMERA);
            }

            tagID = 0;
        } else if (id == R.id.rout1) {
            if (RequestPermissionProcess.getInstance(this).checkPermission(Manifest.permission.CAMERA)) {
                startAnimation();
            } else {
                onCheckResult(0, Manifest.permission.CAMERA);
            }

            tagID = 1;
        } else if (id == R.id.rout2) {
            if (RequestPermissionProcess.getInstance(this).checkPermission(Manifest.permission.CAMERA)) {
                startAnimation();
            } else {
                onCheckResult(0, Manifest.permission.CAMERA);
            }

            tagID = 2;
        } else if (id == R.id.btn_take_photo) {
            // The popup is dismissed before launching the camera so it is gone when the activity
            // returns.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            camera();
        } else if (id == R.id.btn_pick_photo) {
            gallery();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.upload_ziliao) {
            // Checks run in order: an empty name, then the ID format via StringUtil.isIDs, then
            // that all three slots hold a server index. Only the first failing check is reported.
            // Phone and bank card are sent as empty strings.
            String name = nameedit.getText().toString();
            String ids = shenfenzhengedit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                editTextShowError("请输入姓名", nameedit);
            } else if (!StringUtil.isIDs(ids)) {
                editTextShowError("请输入正确的身份证号", shenfenzhengedit);
            } else if (!TextUtils.isEmpty(list_bitmap[0])&&!TextUtils.isEmpty(list_bitmap[1])&&!TextUtils.isEmpty(list_bitmap[2])) {
                try {
                    getAuthentication_With_Real_Name("", name, ids, "", list_bitmap[0], list_bitmap[1], list_bitmap[2]);
                } catch (Exception e) {
                    showToastMessage("请上传3张身份证图片！");
                }
            } else {
                showToastMessage("请上传3张身份证图片！");
            }
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * The "tag" extra from the three-argument lanuch; null otherwise.
     */
    private String tag_ceshi;
    private String[] items = new String[]{"选择本地图片"};
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 0;
    public static final int TO_SELECT_PHOTO = 3;
    private Bitmap bitmap;
    /**
     * Server imgIndex strings per slot: 0 for rout/headImg, 1 for rout1/headImg1, 2 for
     * rout2/headImg2. An entry stays null until its upload succeeds. A later failed upload resets
     * the preview to its placeholder but leaves an earlier index in place.
     */
    private String[] list_bitmap = new String[3];
    private LinearLayout rout, rout1, rout2;
    private Button upload_ziliao;
    private AddPicturePopupWindowUI popupWindow;
    /**
     * Slot chosen by the last tap, 0 to 2.
     */
    private int tagID;

    /*******************************************************************************************************
     * 支付密码对话框回调
     ******************************************************************************************************/
    @Override
    public void ok(String pin) {
        showProgress("正在提交申请...");
    }

    @Override
    public void cancel() {
    }

    // 判断是否有SD卡
    private boolean hasSdcard() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so storage mounted read-only counts
        // as absent.
        if (Environment.getExternalStorageState().equals("mounted")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 提交图片
     *
     * @throws Exception
     */
    private void sendBitmap() throws Exception {
        // Re-compresses the already shrunk bitmap field into photodata, then uploads the field
        // itself. If decoding gave a null bitmap, compressImage throws, and the onActivityResult
        // caller catches it and shows the load-failure toast.
        UnionApplication.getCurrentUser().getUserAccount();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        compressImage(bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
        photodata = out.toByteArray();
        putHeadLogo(bitmap);
    }

    // 按当前选择的位置上传图片
    private void putHeadLogo(Bitmap bitmap) {

        try {
            // Blocks the calling thread for 400 ms before encoding; when called from
            // onActivityResult this is the main thread.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Each branch passes tagID as the slot, so a value outside 0 to 2 uploads nothing.
        if (tagID == 0) {
            getIdentity_Card_Image_Uploaded("" + bitmapToBase64(bitmap), 0, bitmap);
        } else if (tagID == 1) {
            getIdentity_Card_Image_Uploaded("" + bitmapToBase64(bitmap), 1, bitmap);
        } else if (tagID == 2) {
            getIdentity_Card_Image_Uploaded("" + bitmapToBase64(bitmap), 2, bitmap);
        }
    }

    private void getIdentity_Card_Image_Uploaded(String idCardPic, final int tag, final Bitmap bitmap) {
        UnionApplication.getCurrentUser().getUserAccount();
        // Posts the Base64 image with the member, business-area account and business-area IDs. The
        // callback captures the slot and bitmap, so it updates the slot that was current when the
        // upload started.
        getApi().getIdentity_Card_Image_Uploaded(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), idCardPic, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }

                    @Override
                    public void onError(Object obj) {
                        cancelProgress();
                        if (obj != null)
                            showToastMessage(obj.toString());
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        Log.i("aasd", "o=" + o.toString());
                        // A slot is accepted only when the code is "000000" and the JSON holds a
                        // non-empty imgIndex; then the preview shows the picture. Any other
                        // outcome restores that slot's placeholder drawable. A bad code or a
                        // missing index also toasts the server message, while a JSON parse error
                        // only prints the stack trace.
                        String code = MianXiQia_Request.getcode(o.toString());
                        String msg = MianXiQia_Request.getmsg(o.toString());
                        if (code.equals("000000")) {
                            try {
                                JSONObject json = new JSONObject(o.toString());
                                String imgIndex=json.optString("imgIndex");
                                if (!TextUtils.isEmpty(imgIndex)) {
                                    list_bitmap[tag] = imgIndex;
                                    Log.i("aasd", "tag=" + tag);
                                    if (tag == 0) {
                                        headImg.setImageBitmap(bitmap);
                                    } else if (tag == 1) {
                                        headImg1.setImageBitmap(bitmap);
                                    } else if (tag == 2) {
                                        headImg2.setImageBitmap(bitmap);
                                    }
                                } else {
                                    showToastMessage("" + msg);
                                    if (tag == 0) {
                                        headImg.setImageResource(R.drawable.zhengmian);
                                    } else if (tag == 1) {
                                        headImg1.setImageResource(R.drawable.beimian);
                                    } else if (tag == 2) {
                                        headImg2.setImageResource(R.drawable.shouchi);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (tag == 0) {
                                    headImg.setImageResource(R.drawable.zhengmian);
                                } else if (tag == 1) {
                                    headImg1.setImageResource(R.drawable.beimian);
                                } else if (tag == 2) {
                                    headImg2.setImageResource(R.drawable.shouchi);
                                }
                            }
                        } else {
                            showToastMessage("" + msg);
                            if (tag == 0) {
                                headImg.setImageResource(R.drawable.zhengmian);
                            } else if (tag == 1) {
                                headImg1.setImageResource(R.drawable.beimian);
                            } else if (tag == 2) {
                                headImg2.setImageResource(R.drawable.shouchi);
                            }
                        }
                    }
                });
    }

    private void getAuthentication_With_Real_Name(String mobilePhone, String idCardName, String idCardNo, String bankCardNo, String idCardPicIndex1, String idCardPicIndex2, String idCardPicIndex3) {
        UnionApplication.getCurrentUser().getUserAccount();
        // Submits the name, the ID number and the three stored image indexes along with the same
        // member and business-area IDs used for the image uploads.
        getApi().getAuthentication_With_Real_Name(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), mobilePhone, idCardName, idCardNo, bankCardNo, idCardPicIndex1, idCardPicIndex2, idCardPicIndex3, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }

                    @Override
                    public void onError(Object obj) {
                        cancelProgress();
                        if (obj != null)
                            showToastMessage(obj.toString());
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        Log.i("aasd", "o=" + o.toString());
                        String code = MianXiQia_Request.getcode(o.toString());
                        String msg = MianXiQia_Request.getmsg(o.toString());
                        // With code "000000", an auditStatus of "03" is reported as an upload
                        // error. Any other status is stored into the register info.
                        String auditStatus = MianXiQia_Request.auditStatus(o.toString());
                        if (code.equals("000000")) {
                            try {
                                if (auditStatus.equals("03")) {
                                    showToastMessage("上传异常");
                                } else {
                                    // If the register info is null, as with the plain lanuch, this
                                    // throws before the success toast, and the catch only prints
                                    // it.
                                    mianXiQia_Register_inFO.setAuthStatus(auditStatus);
                                    showToastMessage("上传成功");
                                    // Routing order: an unbound bank card ("0") goes to card
                                    // selection, then an unset password ("0") goes to password
                                    // setup, otherwise the pending-audit screen opens. The first
                                    // two pass "0" and the last passes "1".
                                    if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")) {//未绑定银行卡
                                        Choose_Your_Bank_CardActivity.lanuch(Authentication_With_Real_NameActivity.this, mianXiQia_Register_inFO, "0");
                                    } else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {//未设置密码
                                        Payment_PasswordActivity.lanuch(Authentication_With_Real_NameActivity.this, mianXiQia_Register_inFO, "0");
                                    } else {//审核中
                                        Pending_AuditActivity.lanuch(Authentication_With_Real_NameActivity.this, mianXiQia_Register_inFO, "1");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastMessage("" + msg);
                        }
                    }
                });
    }

    /* 打开相册 */
    public void gallery() {
        // Lets the user pick any image; the result arrives under PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /* 拍照的照片存储位置 */
    public void camera() {
        // With storage mounted, the camera writes the full-size photo to temp_photo.jpg in the
        // external storage root. Without it, no output is set, and the result branch shows the
        // storage-missing toast instead of reading a file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private void startAnimation() {
        // Created once and then reused. It is shown at the bottom centre of the window, anchored
        // on the first slot's layout whichever slot was tapped.
        if (popupWindow == null) {
            popupWindow = new AddPicturePopupWindowUI(this, this);
        }
        popupWindow.showAtLocation(findViewById(R.id.rout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are skipped entirely, but every result is still passed to the
        // superclass.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY:  // 本地相册
                    // A gallery result with no data is ignored without a message.
                    if (data != null) {
                        Uri uri = data.getData();
                        try {
                            bitmap = getBitmapFormUri(Authentication_With_Real_NameActivity.this, uri);
                            sendBitmap();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastMessage("无法加载该图片！");
                        }
                    }
                    break;
                case PHOTO_REQUEST_CAMERA:  // 拍照
                    if (hasSdcard()) {
                        // Reads back the file camera() asked the camera to write; decoding or
                        // upload errors become the load-failure toast.
                        tempFile = new File(Environment.getExternalStorageDirectory(),
                                PHOTO_FILE_NAME);
                        try {
                            bitmap = getBitmapFormUri(Authentication_With_Real_NameActivity.this, Uri.fromFile(tempFile));
                            sendBitmap();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastMessage("无法加载该图片！");
                        }
                    } else {
                        Toast.makeText(Authentication_With_Real_NameActivity.this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // Sends the slot's file, named from the constants above, to the cropper, whose
                    // result returns under RESULT_REQUEST_CODE.
                    if (HasSDCardUtil.hasSdcard()) {
                        switch (tagID) {
                            case 0:
                                File tempFile = new File(Environment.getExternalStorageDirectory() + ID_Card_Front);
                                startPhotoZoom(Uri.fromFile(tempFile));
                                break;
                            case 1:
                                File tempFile1 = new File(Environment.getExternalStorageDirectory() + ID_Card_Back);
                                startPhotoZoom(Uri.fromFile(tempFile1));
                                break;
                            case 2:
                                File tempFile2 = new File(Environment.getExternalStorageDirectory() + Holder_ID);
                                startPhotoZoom(Uri.fromFile(tempFile2));
                                break;
                        }
                    } else {
                        Toast.makeText(Authentication_With_Real_NameActivity.this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                case IMAGE_REQUEST_CODE:
                    // Passes the picked URI to the cropper.
                    startPhotoZoom(data.getData());
                    break;
                case RESULT_REQUEST_CODE:
                    //图片缩放完成后
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 1:1 crop scaled to 320 by 320. Because of
        // return-data, the bitmap comes back inline in the result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 读取裁剪之后返回的图片数据
     */
    private void getImageToView(Intent data) {
        // The cropper returns the image under the "data" extra because startPhotoZoom set
        // return-data; extras can be null, in which case nothing happens.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = (Bitmap) extras.getParcelable("data");
            new BitmapDrawable(photo);
        }
    }

    /**
     * 方法：根据Uri获取Bitmap图片（正常压缩图片，无旋转角度）
     *
     * @param act
     * @param uri
     * @return
     * @throws Exception
     */
    public static Bitmap getBitmapFormUri(Activity act, Uri uri)
            throws Exception {
        // Decodes in two passes over two streams. The first pass reads only the dimensions, and
        // the second decodes with a sample size derived from them.
        InputStream input = act.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;// 如果设置为true,解码器将返回null(没有位图),但是可以获得图像的尺寸等数据
        onlyBoundsOptions.inDither = true;// 如果设置为true,解码器将试图抖动解码图像。
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// 返回位图的首选配置
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // A size of -1 means the stream could not be decoded, so null is returned and sendBitmap
        // later fails on it.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        // 图片分辨率以480x800为标准
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比例计算，宽高较大的进行缩放
        int be = 1;// be=1表示不缩放
        // Only the larger side is checked against 480 wide or 800 high. For example, 4000x3000
        // gives be = (int)(4000/480) = 8, decoding to 500x375. 1080x1920 gives (int)(1920/800) =
        // 2, decoding to 540x960. A square image matches neither branch and stays at 1.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        // Guards against a ratio that truncates to zero.
        if (be <= 0)
            be = 1;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;// 设置缩放比例
        bitmapOptions.inDither = true;// 优化内存
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The first stream was consumed and closed by the bounds pass, so the URI is opened again.
        input = act.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        bitmap = compressImage(bitmap);// 再进行质量压缩
        return bitmap;
    }

    // 设置启动裁切
    private void crop(Uri uri) {

        // 裁剪图片的意图

        Intent intent = new Intent("com.android.camera.action.CROP");

        // Requests a 3:4 crop output at 400 by 600 as JPEG without face detection, returned inline
        // and delivered under PHOTO_REQUEST_CUT.
        intent.setDataAndType(uri, "image/*");

        // 裁剪的图片是在虚线内有效

        intent.putExtra("crop", "true");
        // 宽高比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        // 裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 600);
        // 输出格式
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        // Lets the superclass handle the dialog first, then dismisses it, and calls goSetting only
        // when the user confirmed.
        super.onClick(dialog,confirm,isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }

    /**
     * 方法：压缩图片
     *
     * @param image
     * @return
     */
    private static Bitmap compressImage(Bitmap image) throws Exception {
        // Encodes at JPEG quality 100 and, while the result is at least 101 KB, re-encodes at 50,
        // then 40, 30 and so on. For example, a 300 KB first pass is redone at 50; if that gives
        // 80 KB, the loop stops. Dimensions never change, because only JPEG quality is lowered
        // before decoding back.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        int options = 50;
        // Integer division makes the limit 101 × 1024 = 103424 bytes: 103423 bytes gives 100 and
        // stops, while 103424 gives 101 and continues.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次减少10的质量
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据将数据转换为ByteArrayInputStream以便生成图片
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * Returns null for a null bitmap. Otherwise it encodes the picture as JPEG at quality 100 and
     * then as Base64 with DEFAULT flags, which wraps lines. Closing the ByteArrayOutputStream a
     * second time in finally has no effect.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    baos.flush();
                    baos.close();

                    byte[] bitmapBytes = baos.toByteArray();
                    result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 方法：base64转bitmap
     *
     * @param base64Data
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Decodes Base64 text back into a bitmap; decodeByteArray returns null when the bytes are
        // not an image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
    /**
     * Callback for the xUtils bitmap loader. A completed load is uploaded into the current tagID
     * slot through putHeadLogo. A failed load shows the default head icon, made round, in the
     * target view.
     */
    private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
            Bitmap bitmap = BMapUtil.drawableToBitamp(getResources().getDrawable(R.drawable.icon_my_head_default));
            Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
            imageView.setImageBitmap(bm);
        }

        @Override
        public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            putHeadLogo(bitmap);
        }
    };

}
