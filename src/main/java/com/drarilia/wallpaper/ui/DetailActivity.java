/*
 * Full-screen pager over an image list passed in the starting Intent, with buttons to download,
 * favourite, or open a dialog for the image on screen. The visible index is kept in position,
 * which the page-change listener updates, and collect, download and the dialog all read
 * list.get(position). A reward-video flow also lives here: getOutNetIP looks up the public IP on a
 * worker thread and posts a message whose handler calls canFetchAd. canFetchAd asks the server
 * whether an ad may be shown and then either loads a reward video or downloads at once. When an ad
 * closes with a recorded eCPM, a dialog offers to report income and then download.
 */
package com.drarilia.wallpaper.ui;

import android.Manifest.permission;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.drarilia.wallpaper.R;
import com.drarilia.wallpaper.dialog.HintDialog;
import com.drarilia.wallpaper.dialog.RedDialog;
import com.drarilia.wallpaper.dialog.SelectDialog;
import com.drarilia.wallpaper.fragment.DetailFragment;
import com.drarilia.wallpaper.media.GromoreAdUtil;
import com.drarilia.wallpaper.model.ImageModel;
import com.drarilia.wallpaper.request.HttpUtil;
import com.drarilia.wallpaper.utils.DonwloadSaveImg;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailActivity extends BaseActivity {
    /**
     * Replaced in initData by the Intent's "data" extra. Every other member indexes it with
     * position, so it must be set and non-null before initViews runs.
     */
    private List<ImageModel>list = new ArrayList<ImageModel>();
    @BindView(R.id.title_text)
    TextView textView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.dowload_img)
    ImageView downloadImg;
    @BindView(R.id.back_text)
    TextView backText;
    @BindView(R.id.count_text)
    TextView countText;
    @BindView(R.id.collect_img)
    ImageView collectImg;
    @BindView(R.id.bizhi_img)
    ImageView bizhiImg;
    /**
     * Index of the image on screen. It starts at the Intent's "position" extra, which defaults to
     * 0, and then follows the pager.
     */
    private int position;

    private String name;
    @Override
    protected void initData() {
        super.initData();
        // This is an unchecked cast, so the "data" extra must hold a List of ImageModel.
        list = (List<ImageModel>) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);
        name = getIntent().getStringExtra("name");
    }
    /**
     * Because it is static, one dialog reference is shared by every instance. canFetchAd dismisses
     * it only when it is non-null.
     */
    private static ProgressDialog mSaveDialog = null;
    private SubPageFragmentAdapter subPageFragmentAdapter;
    @Override
    protected void initViews() {
        super.initViews();

        // The layout is inflated after super.initViews, and ButterKnife.bind has to come after it
        // so the @BindView fields resolve against these views.
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        textView.setText(name);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        expandViewTouchDelegate(backText, 10, 10, 10, 10);

        // The counter is 1-based: position 0 in a list of 12 images reads "1/12".
        countText.setText((position + 1 + "/" + list.size()));
        // The limit equals the list size, so every page's fragment stays alive offscreen and is
        // not recreated on swipe. Memory use grows with the number of images.
        viewPager.setOffscreenPageLimit(list.size());
        subPageFragmentAdapter = new SubPageFragmentAdapter(getSupportFragmentManager());

        viewPager.setAdapter(subPageFragmentAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The parameter shadows the field, so the field is written explicitly; the buttons
                // then act on the image now shown.
                DetailActivity.this.position = position;
                countText.setText((DetailActivity.this.position + 1 + "/" + list.size()));
                // The favourite icon comes from the model's collect flag, which collect() flips
                // after a successful request.
                collectImg.setBackgroundResource(list.get(position).collect ? R.mipmap.detail_collect_select : R.mipmap.detail_collect);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This runs after the listener is set, so moving off page 0 updates the counter and icon
        // through onPageSelected.
        viewPager.setCurrentItem(position);

        downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });

        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });

        bizhiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the image URL of the page that is visible at the moment of
                // the tap.
                SelectDialog dialog=new SelectDialog(DetailActivity.this, list.get(position).image,R.style.dialog);
                Window window = dialog.getWindow();

                // 底部弹出
                window.setGravity(Gravity.BOTTOM);

                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
            }
        });

        // An interstitial ad is triggered on every view setup, using the code stored in
        // preferences.
        new GromoreAdUtil().showChaPing(sharedPreferencesDB.getCPCode());
    }

    @Override
    public String getOutNetIP() {
        // A one-element array lets the anonymous Runnable write the result. The method returns
        // right after starting the thread, so the looked-up IP reaches the ad flow through the ip
        // field and the posted message, not through the return value.
        String[] ipAddress = {""};
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                //创建一个Request
                final Request request = new Request.Builder()
                        .url(HttpUtil.geoUrl)
                        .get()
                        .build();
                //new call
                Call call = mOkHttpClient.newCall(request);

                try {

                    // This is a blocking call, which is why it runs off the main thread. The body
                    // must be JSON with an "ip" string and a "data" object.
                    String s = call.execute().body().string();

                    JSONObject jsonObject = new JSONObject(s);

                    // Writes the inherited ip field that canFetchAd sends, as well as the local
                    // array.
                    ip = ipAddress[0] = jsonObject.getStr("ip");
                    // The "data" object is kept as JSON text so canFetchAd can send it as a single
                    // parameter.
                    data = jsonObject.getJSONObject("data").toString();

                    Log.e("test", ipAddress[0]);

                    // 通知主线程继续请求广告
                    Message message = new Message();
                    message.what = 2;
                    message.obj = ipAddress[0];
                    // what and obj are set, but the handler ignores them and calls canFetchAd for
                    // any message it receives.
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    // Any network or parsing failure is only logged and no message is posted, so
                    // canFetchAd is not reached on this path.
                    Log.e("DetailActivity", "ip lookup failed", e);
                }

            }
        }).start();

        return ipAddress[0];
    }
    private String data;
    /**
     * Set only in onRewardArrived. onAdClose shows the reward dialog only when it is non-empty,
     * and addInocme sends it to the server.
     */
    private String mEcpm;
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd mTTRewardVideoAd;
    private TTRewardVideoAd.RewardAdInteractionListener  mRewardVideoAdInteractionListener;
    /**
     * Created while the activity is constructed, so it binds to that thread's looper and
     * handleMessage runs there rather than on the lookup thread.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {

            canFetchAd();
        }
    };

    /**
     * Picks the remove or add endpoint from the current model's collect flag. On code 1 it shows a
     * toast and swaps the icon, both reading the flag before it is flipped; other codes show the
     * server's message and leave the flag unchanged. position is read again inside the callback,
     * so a swipe during the request applies the result to the newly shown image.
     */
    public void collect() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("user_id", sharedPreferencesDB.getUserId());
        param.put("image_id", list.get(position).image_id);
        new HttpUtil()
                .req(list.get(position).collect ? "api/appUser/removeFavorite" : "api/appUser/addFavorite")
                .res(param, new HttpUtil.CallBackImpl() {

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONUtil.parseObj(result);
                        int code = jsonObject.getInt("code");

                        if (code == 1) {
                            Toast.makeText(getApplicationContext(), list.get(position).collect ? "取消收藏" : "收藏成功", Toast.LENGTH_SHORT).show();
                            if (list.get(position).collect)
                                collectImg.setBackgroundResource(R.mipmap.detail_collect);
                            else
                                collectImg.setBackgroundResource(R.mipmap.detail_collect_select);
                            list.get(position).collect = !list.get(position).collect;
                        }

                        else
                            Toast.makeText(getApplicationContext(), jsonObject.getStr("message"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }
                });
    }

    /**
     * Builds a vertical reward-video slot for the given code and rebuilds both listeners before
     * each load. The ad is shown from the cache callbacks, not from here.
     */
    private void loadRewardVideoAd(String codeId){
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        initListenersjili();
        ttAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    private void showRewardVideoAd() {

        // Guards against a show before onRewardVideoAdLoad or a cache callback has stored an ad.
        if (mTTRewardVideoAd == null) {
            Log.i("DetailActivity", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.showRewardVideoAd(this);

    }

    /**
     * Saves the current image only if both storage permissions are held. Otherwise it shows the
     * explanation dialog, and this method does not retry after the permission request.
     */
    private void download() {
        if (hasPermission()) {
            DonwloadSaveImg.donwloadImg(this, list.get(position).image);
        } else {
            requestPermission();
        }
    }

    @Override
    protected boolean hasPermission() {

        // Both read and write storage permission must be granted; either one alone counts as
        // missing.
        if (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void requestPermission() {
        HintDialog hintDialog = new HintDialog(this, R.style.dialog, "以下功能访问您的存储权限");
        hintDialog.setListener(new HintDialog.DialogClickLisener() {
            @Override
            public void positive() {
                // Asks for both permissions together with request code 1.
                ActivityCompat.requestPermissions(DetailActivity.this, new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

            @Override
            public void nativee() {

            }
        });

        hintDialog.setTitle("权限提醒");
        hintDialog.show();
    }

    private void initListenersjili() {

        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
               // When loading fails, the code falls back to a direct download so the user still
               // gets the image.
               Log.i("CategoryFragment", "reward load fail: errCode: " + code + ", errMsg: " + message);
               download();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i("CategoryFragment", "reward load success");
                // The ad is only stored here and is shown later from a cache callback.
                mTTRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
                Log.i("CategoryFragment", "reward cached success");
                // Shows the ad only when the mediation layer reports it ready. It depends on
                // onRewardVideoAdLoad having already set mTTRewardVideoAd.
                if (mTTRewardVideoAd.getMediationManager().isReady()) {
                    showRewardVideoAd();
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.i("CategoryFragment", "reward cached success 2");
                mTTRewardVideoAd = ad;

                // Unlike the callback without arguments, this one stores the ad and shows it
                // without checking readiness.
                showRewardVideoAd();
            }
        };




        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i("CategoryFragment", "reward show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("CategoryFragment", "reward click");
            }

            @Override
            public void onAdClose() {
                // The reward dialog appears only when onRewardArrived recorded an eCPM for this
                // activity.
                if (mEcpm != null && !mEcpm.isEmpty()) {
                    RedDialog newRedDialog = new RedDialog(DetailActivity.this, R.style.dialog, mEcpm);
                    newRedDialog.setListener(new RedDialog.DialogClickLisener() {


                        @Override
                        public void positive() {
                              // One confirmation both reports income and starts the download; the
                              // download does not wait for the income request.
                              addInocme();
                            download();
                        }

                    });

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = newRedDialog.getWindow();
                        // Color 0 is fully transparent, so only the dialog's own layout is drawn,
                        // without the default window frame.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    } else {
                        Window window = newRedDialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    }

                    newRedDialog.show();
                } else {
                    // With no eCPM, closing the ad only logs, and no dialog or download follows.
                    LogUtils.e("ttttttttttttttttttttttttttttttt");
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i("CategoryFragment", "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.i("CategoryFragment", "reward onVideoError");

                // A playback error also falls back to a direct download.
                download();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
              Log.i(
                        "CategoryFragment",
                              "reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // Takes the eCPM of the ad shown at reward time. If this lookup yields nothing,
                // any value from an earlier ad in this activity stays in place.
                MediationRewardManager rewardManager = mTTRewardVideoAd.getMediationManager();
                if (rewardManager != null) {
                    MediationAdEcpmInfo showEcpm = rewardManager.getShowEcpm();
                    if(showEcpm != null && showEcpm.getEcpm() != null){
                        mEcpm = showEcpm.getEcpm();
                    }
                }

            }

            @Override
            public void onSkippedVideo() {
                Log.i("CategoryFragment", "reward onSkippedVideo");
            }
        };
    }

    /**
     * Sends the request with user, IP and geo data gathered by getOutNetIP. Code 1 with can_fetch
     * true loads a reward video using the stored reward code, and can_fetch false downloads
     * directly. Any other code shows the server's message and then downloads. A network error goes
     * only to the base handler, so nothing is downloaded on that path.
     */
    public void canFetchAd() {

        HashMap<String, Object> param = new HashMap<>();
        param.put("type", "jili");
        param.put("user_id", sharedPreferencesDB.getUserId());
        // ip and data hold whatever the last getOutNetIP lookup stored.
        param.put("ip", ip);
        param.put("package_type", "a");
        param.put("data", data);
        param.put("package", getApplication().getPackageName());
        new HttpUtil()
                .req("api/advert/canFetchAd")
                .res(param, new HttpUtil.CallBackImpl() {

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONUtil.parseObj(result);
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            boolean can_fetch = jsonObject.getBool("can_fetch");

                            if (can_fetch) {
                                if (mSaveDialog != null) mSaveDialog.dismiss();
                                loadRewardVideoAd(sharedPreferencesDB.getJiLiCode());
                           } else {
                                if (mSaveDialog != null) mSaveDialog.dismiss();
                                download();
                            }
                        } else {
                            if (mSaveDialog != null) mSaveDialog.dismiss();
                            Toast.makeText(getApplicationContext(), JSONUtil.parseObj(result).getStr("message"), Toast.LENGTH_SHORT).show();
                            download();
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }
                });
    }

    /**
     * All values go into the query string and the param map stays empty. For example, an ecpm of
     * "12.5" appends &ecpm=12.5. The response body is ignored.
     */
    private void addInocme() {
        HashMap<String, Object> param = new HashMap<>();
        new HttpUtil()
                .req("api/advert/addInocme?type=jili" + "&advert=" + sharedPreferencesDB.getJiLiCode() + "&user_id=" + sharedPreferencesDB.getUserId() + "&ecpm=" + mEcpm)
                .res(param, new HttpUtil.CallBackImpl() {

                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }
                });
    }

    /**
     * Creates one DetailFragment per list entry, and each fragment receives its ImageModel under
     * the "model" key.
     */
    public class SubPageFragmentAdapter extends FragmentPagerAdapter {
        public SubPageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The empty override skips FragmentPagerAdapter's detach, so fragments for pages scrolled
         * away stay attached.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }

        @Override
        public int getCount() {
            // The page count follows the list size, so the list must not change length while the
            // pager is showing it.
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            Fragment fragment = new DetailFragment();
            bundle.putSerializable("model", list.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
