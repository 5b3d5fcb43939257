/*
 * Base for home-screen fragments that shows an interstitial ad when its view is set up and
 * provides two network fetches whose parsed results go to hook methods for subclasses to override.
 * getCategory replaces classifyModelList and then calls refreshCategory, while getImages hands
 * each parsed page to refresh along with its category id. Both requests run through HttpUtil
 * callbacks, so the hooks run only after a successful response, and the error paths never call
 * them.
 */
package com.drarilia.wallpaper.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.drarilia.wallpaper.media.GromoreAdUtil;
import com.drarilia.wallpaper.model.ClassifyModel;
import com.drarilia.wallpaper.model.ImageModel;
import com.drarilia.wallpaper.request.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseHomeFragment extends BaseFragment {

    /**
     * Replaced as a whole on each successful category fetch rather than appended to, and empty
     * until the first fetch completes.
     */
    protected List<ClassifyModel> classifyModelList = new ArrayList<ClassifyModel>();
    protected ArrayList<ImageModel> imageList = new ArrayList<ImageModel>();
    @Override
    protected int initLayout() {
        return 0;
    }
    @Override
    protected void initView(View view) {
        // Each view setup starts the ad helper with the code read from preferences, before any
        // data is fetched.
        new GromoreAdUtil().showChaPing(sharedPreferencesDB.getCPCode());
    }

    protected void getCategory() {
        HashMap<String, Object> param = new HashMap<>();
        new HttpUtil()
                .req("api/image/getCategoryList")
                .res(param, new HttpUtil.CallBackImpl() {

                    @Override
                    public void onSuccess(String result) {
                        // The response must be a JSON object whose "data" array holds objects that
                        // each carry "title" and "id".
                        JSONObject jsonObject = JSONUtil.parseObj(result);
                        JSONArray array = jsonObject.getJSONArray("data");

                        // The list is built locally and swapped into the field with one
                        // assignment, so refreshCategory never sees a half-filled list.
                        ArrayList<ClassifyModel> classifyModelList = new ArrayList<>();
                        for (int i = 0; i < array.size(); i++){
                            JSONObject object = array.getJSONObject(i);
                            ClassifyModel model = new ClassifyModel();
                            model.title = object.getStr("title");
                            model.id = object.getInt("id");

                            classifyModelList.add(model);
                        }
                        // The outer class has to be named here because the local list shadows the
                        // field.
                        BaseHomeFragment.this.classifyModelList = classifyModelList;
                        refreshCategory();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                    }
                });
    }

    protected void refreshCategory() {

    }

    protected void refresh(int category_id, List<ImageModel> list) {
    }

    /**
     * The arguments go into the query string while the param map stays empty. For example,
     * category 3, page 1 and size 20 request
     * api/image/getImageByCategory?category_id=3&page=1&page_size=20.
     */
    public void getImages(int category_id, int page, int page_size) {
        HashMap<String, Object> param = new HashMap<>();
        Log.e("test", "api/image/getImageByCategory?category_id=" + category_id + "&page=" + page + "&page_size=" + page_size);
        new HttpUtil()
                .req("api/image/getImageByCategory?category_id=" + category_id + "&page=" + page + "&page_size=" + page_size)
                .res(param, new HttpUtil.CallBackImpl() {

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONUtil.parseObj(result);
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<ImageModel> imageModelList = new ArrayList<ImageModel>();
                        // Each array element is parsed again into a JSONObject and must carry
                        // "image", "image_id" and an integer "like".
                        for(Object obj: array){
                            JSONObject object = JSONUtil.parseObj(obj);
                            ImageModel model = new ImageModel();
                            model.image = object.getStr("image");
                            model.image_id = object.getStr("image_id");
                            model.like = object.getInt("like");
                            imageModelList.add(model);
                        }

                        // The page goes only to the hook, and imageList is not touched here, so
                        // any collecting of pages is left to the subclass.
                        refresh(category_id, imageModelList);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        Log.e("test", errorMsg);
                    }
                });
    }

    @Override
    protected void initData(Context mContext) {

    }
}
