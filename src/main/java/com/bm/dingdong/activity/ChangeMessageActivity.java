/*
 * Lets the signed-in user view and edit their nickname, sex and head image, and keeps the screen
 * in step with the server. init opens the token store and fetches the profile. Each edit posts one
 * field to the profile-update endpoint, and a successful reply triggers a fresh fetch whose result
 * onHttpOk writes into the views and the RongIM user cache. A new head image goes from camera or
 * gallery through onActivityResult, is scaled, saved as a JPEG temp file and uploaded; the
 * relative path in the upload reply is then saved as the headImg field, which again ends in a
 * refetch. Nickname changes use a direct xUtils post, while sex and image requests carry a numeric
 * key that onHttpOk switches on.
 */
package com.bm.dingdong.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.dialog.ChangeNameDialog;
import com.bm.dingdong.dialog.ChangeSexTwoDialog;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Each of the three rows opens its own editor: a popup for the head image, a name dialog, and a
 * bottom sex dialog.
 */
public class ChangeMessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView textViewSex, textViewName;
    private ImageView imageViewHead;
    private RelativeLayout layoutHead;
    private RelativeLayout layoutName;
    private RelativeLayout layoutSex;
    /**
     * Opened in init from the "user_info" preferences; every request reads its "UserToken" entry,
     * and an empty string is sent when none is stored.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public int inflateContentView() {
        return R.layout.activity_change_message;
    }

    @Override
    public void findViews() {
        textViewSex = findViewById(R.id.change_message_tv_sex);
        textViewName = findViewById(R.id.change_message_tv_name);
        imageViewHead = findViewById(R.id.change_message_head_img);
        layoutHead = findViewById(R.id.change_message_head);
        layoutName = findViewById(R.id.change_message_name);
        layoutSex = findViewById(R.id.change_message_sex);
    }

    @Override
    public void init() {
        setTitleText("编辑信息");
        // Must be assigned before getMessage runs, because that call reads the token from it.
        sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Fills the views from the server; the same call is repeated after each successful edit.
        getMessage();

    }

    @Override
    public void addListeners() {
        layoutName.setOnClickListener(this);
        layoutHead.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_message_head:
                // The popup receives two listeners: the first starts the camera and the second the
                // gallery picker, and both results come back through onActivityResult under
                // PHOTO_REQUEST_CAMERA or PHOTO_REQUEST_GALLERY.
                FastDialogUtils.getInstance().initHeadPopupWindow(ChangeMessageActivity.this, imageViewHead, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, PHOTO_REQUEST_GALLERY);
                    }
                });
                break;
            case R.id.change_message_name:
                final ChangeNameDialog dialog = new ChangeNameDialog(ChangeMessageActivity.this, R.style.custom_dialog_style);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                dialog.confirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The trimmed text decides: empty shows 请输入姓名, one character shows 姓名长度过短
                        // and keeps the dialog open, and two or more, e.g. "Li", is sent and the
                        // dialog closed.
                        String nickname = dialog.getmEditText().getText().toString().trim();
                        if (!"".equals(nickname) || nickname.length() > 0) {
                            if (nickname.length() > 1) {
                                // Goes through sendChangeNameMessage's direct post rather than
                                // changeMessage, so its reply is handled in that callback and not
                                // in onHttpOk.
                                sendChangeNameMessage(nickname);
                                dialog.dismiss();
                            } else {
                                ChangeMessageActivity.this.showToast("姓名长度过短");
                            }
                        } else {
                            ChangeMessageActivity.this.showToast("请输入姓名");
                        }
                    }
                });
                break;
            case R.id.change_message_sex:
                final ChangeSexTwoDialog dialogSex = new ChangeSexTwoDialog(ChangeMessageActivity.this, R.style.custom_dialog_style);
                if (!dialogSex.isShowing()) {
                    // Gravity is set before show so the dialog opens anchored to the bottom of the
                    // window.
                    dialogSex.getWindow().setGravity(Gravity.BOTTOM);
                    dialogSex.show();
                }
                dialogSex.oneOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sex codes match what onHttpOk reads back: "1" is shown as 男 and "2" as
                        // 女; the reply arrives under key 0, which refetches the profile.
                        changeMessage(1, "", "1", null);
                        dialogSex.dismiss();
                    }
                });

                dialogSex.twoOnClick(new android.view.View.OnClickListener() {          //点女生按钮

                    @Override
                    public void onClick(View v) {
                        changeMessage(1, "", "2", null);
                        dialogSex.dismiss();
                    }

                });
                break;
            default:
                break;
        }
    }

    /**
     * Turns a camera or gallery result into a bitmap scaled so its longer side is 360 px. Both
     * request codes go through the same steps: a result with a URI is decoded through the
     * ContentResolver, and one without a URI falls back to the "data" extra, which a camera intent
     * without an output target fills with a thumbnail. null comes back for a cancelled or unknown
     * request, a missing extras bundle, or a decode that throws, since that exception is caught
     * and ignored.
     */
    public Bitmap getBitmapFromActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bm = null;

        // 外界的程序访问ContentProvider所提供数据 可以通过ContentResolver接口
        ContentResolver resolver = getContentResolver();
        // 如果是来自照相机的请求，则decode相应的Bitmap，按照缩略图显示
        if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            Uri originalUri = data.getData(); // 获得图片的uri
            if (originalUri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // get bitmap
                    Bitmap photo = (Bitmap) bundle.get("data");
                    return compressBitmap(photo, 360);
                }
            } else {
                try {
                    bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    if (bm != null) {
                        return compressBitmap(bm, 360);
                    }
                } catch (Exception e) {
                }
            }
            return bm;

            // 从相册返回的数据
        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            Uri originalUri = data.getData(); // 获得图片的uri
            if (originalUri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // get bitmap
                    Bitmap photo = (Bitmap) bundle.get("data");
                    return compressBitmap(photo, 360);
                }
            } else {
                try {
                    bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    if (bm != null) {
                        return compressBitmap(bm, 360);
                    }
                } catch (Exception e) {
                }
            }
            return bm;
        }
        return bm;
    }

    /**
     * Request codes passed to startActivityForResult and compared in getBitmapFromActivityResult;
     * the image constants below build temporary names such as tmp followed by the millisecond time
     * and .jpeg, inside an image folder under the JVM temp directory.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final String IMAGE_PATH = System.getProperty("java.io.tmpdir") + "/image/";
    public static final String IMAGE_BASE_TYPE = ".jpeg";
    public static final String IMAGE_BASE_NAME = "tmp";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for any result that carries no usable image, so other requests and
        // cancellations only reach the super call.
        Bitmap bitmap = getBitmapFromActivityResult(requestCode, resultCode, data);
        if (bitmap != null) {
            try {
                File fItm = bitmapTofile(bitmap);
                bitmap.recycle();
                // Type 2 uploads the file; the upload reply comes back to onHttpOk under key 2.
                changeMessage(2, "", "", fItm);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scales uniformly so the longer side becomes maxWidth. A 1080 x 1920 photo gives scale 360 /
     * 1920 = 0.1875 and roughly 203 x 360; a 4000 x 3000 one gives 0.09 and 360 x 270. Smaller
     * images are enlarged the same way, e.g. 200 x 100 becomes 360 x 180. The filter flag passed
     * to createBitmap smooths the resampling.
     */
    public Bitmap compressBitmap(Bitmap bitmap, int maxWidth) {
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = 0;
        float scaleHeight = 0;
        // 按较长的一边等比缩放
        if (mWidth <= mHeight) {
            scaleHeight = (float) (maxWidth) / mHeight;
            scaleWidht = scaleHeight;
        } else {
            scaleWidht = (float) (maxWidth) / mWidth;
            scaleHeight = scaleWidht;
        }
        matrix.postScale(scaleWidht, scaleHeight); // 长和宽放大缩小的比例
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight,
                matrix, true);
        return newBitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a new file under IMAGE_PATH, named with the
     * current millisecond time so names differ between calls made in different milliseconds. The
     * directory and file are created first if absent. On success the bitmap is recycled and the
     * file returned; if compress reports failure the result is null.
     */
    public File bitmapTofile(Bitmap bmp) throws IOException {
        String filename = IMAGE_BASE_NAME + System.currentTimeMillis() + IMAGE_BASE_TYPE;

        File file = new File(IMAGE_PATH + filename);
        if (!file.exists()) {
            File dir = new File(IMAGE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file.createNewFile(); // 创建文件
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG; // 输出图片的格式
        int quality = 100;// 输出图片的质量
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(IMAGE_PATH + filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        boolean result = bmp.compress(format, quality, stream);

        if (result) {
            bmp.recycle();
        } else {
            file = null;
        }
        return file;
    }

    /**
     * Posts the new nickname straight through xUtils as location nickName, showing the progress
     * dialog until the call ends. A success reply refetches the profile; a failure reply shows its
     * msg, or "-" when msg is empty, and any transport error shows the no-network toast.
     */
    private <T> void sendChangeNameMessage(String name) {
        mDialogHelper.startProgressDialog();

        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//member/updatePersonDetail");
        params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        params.addBodyParameter("location", "nickName");
        params.addBodyParameter("content", name);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    getMessage();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after whichever of the other callbacks fired, so the
                // progress dialog is stopped on every path.
                mDialogHelper.stopProgressDialog();
            }
        });

    }


    /**
     * 修改用户信息
     */
    private void changeMessage(int type, String name, String sex, File headImg) {
        // type selects the field: 0 nickname and 1 sex, each sent through httpPost with key 0, and
        // 2 a multipart upload of headImg with key 2. name, sex and headImg are only read by their
        // own branch, so callers pass placeholders for the rest, as the "" and null arguments in
        // onClick show.
        if (type == 0) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("token", sharedPreferences.getString("UserToken", ""));
            params.put("location", "nickName");
            params.put("content", name);
            httpPost("/member/updatePersonDetail", params, 0, false);
        }
        if (type == 1) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("token", sharedPreferences.getString("UserToken", ""));
            params.put("location", "sex");
            params.put("content", sex);
            httpPost("/member/updatePersonDetail", params, 0, false);
        }
        if (type == 2) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
            files.put("file", headImg);
            params.put("token", sharedPreferences.getString("UserToken", ""));
            InternetConfig config = new InternetConfig();
            config.setKey(2);
            // The form posts the token plus the image as part "file"; the key 2 set on config
            // sends the reply to the upload branch of onHttpOk.
            FastHttpHander.ajaxForm("https://service.school.example/dingdong-app//upload/uploadImg", params, files, config, this);
        }
    }

    /**
     * Second step of the head-image change: saves the relative path from the upload reply as the
     * headImg field, and its key-0 reply refetches the profile so the new image is displayed.
     */
    private void changeHeadImg(String data) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("content", data);
        params.put("location", "headImg");
        params.put("token", sharedPreferences.getString("UserToken", ""));
        httpPost("/member/updatePersonDetail", params, 0, false);
    }


    /**
     * 获取个人信息
     */
    private void getMessage() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", sharedPreferences.getString("UserToken", ""));
        // Key 1 sends the reply to the branch of onHttpOk that fills the name, sex and image
        // views.
        httpPost("/member/findPersonDetail", params, 1, false);
    }

    @Override
    public void onHttpOk(ResponseEntity entity) {
        // Switches on the key each request was sent with: 0 for field updates, 1 for the profile
        // fetch, 2 for the image upload. Every failed reply shows its msg, or "-" when msg is
        // empty.
        switch (entity.getKey()) {
            case 0:
                String json = entity.getContentAsString();
                if (JsonUtil.isSuccess(json)) {
                    getMessage();
                } else {
                    String msg = JsonUtil.GetStringByLevel(json, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
                break;
            case 1:
                String mjson = entity.getContentAsString();
                if (JsonUtil.isSuccess(mjson)) {
                    textViewName.setText(JsonUtil.GetStringByLevel(mjson, "data", "object", "nickName"));
                    // Sex "0" means not yet chosen; any value other than 0, 1 or 2 leaves the
                    // previous text in place.
                    if (JsonUtil.GetStringByLevel(mjson, "data", "object", "sex").equals("0")) {
                        textViewSex.setText("请选择");
                    } else if (JsonUtil.GetStringByLevel(mjson, "data", "object", "sex").equals("1")) {
                        textViewSex.setText("男");
                    } else if (JsonUtil.GetStringByLevel(mjson, "data", "object", "sex").equals("2")) {
                        textViewSex.setText("女");
                    }
                    if (!TextUtils.isEmpty(JsonUtil.GetStringByLevel(mjson, "data", "object", "headImg"))) {
                        // Loaded only when headImg is non-empty; the image is cut to a 480 x 480
                        // centre crop and then drawn oval.
                        Picasso.with(this).load(JsonUtil.GetStringByLevel(mjson, "data", "object", "headImg")).resize(480, 480)
                                .centerCrop().transform(new RoundedTransformationBuilder().oval(true).build())
                                .into(imageViewHead);
                    }
                    // With a RongIM id present, the current user info and the cached entry are
                    // both replaced, so chat shows the teacherName prefixed with 老师- and the
                    // latest head image.
                    if (!TextUtils.isEmpty(App.rongId)) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(App.rongId, "老师-"+JsonUtil.GetStringByLevel(mjson, "data", "object", "teacherName"), Uri.parse(JsonUtil.GetStringByLevel(mjson, "data", "object", "headImg"))));
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(App.rongId, "老师-"+JsonUtil.GetStringByLevel(mjson, "data", "object", "teacherName"), Uri.parse(JsonUtil.GetStringByLevel(mjson, "data", "object", "headImg"))));
                    }
                } else {
                    String msg = JsonUtil.GetStringByLevel(mjson, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
                break;
            case 2:
                String ajson = entity.getContentAsString();
                if (JsonUtil.isSuccess(ajson)) {
                    // relativePath from the upload reply is stored through changeHeadImg, which
                    // finishes the two-step image change.
                    changeHeadImg(JsonUtil.GetStringByLevel(ajson, "data", "object", "relativePath"));
                } else {
                    String msg = JsonUtil.GetStringByLevel(ajson, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
                break;
        }
    }


}
