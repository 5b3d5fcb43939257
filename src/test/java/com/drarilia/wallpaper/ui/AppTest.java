/*
 * Runs the app under Robolectric against a local HTTP server loaded by class name, so requests go
 * over real sockets. Setup points HttpUtil at that server, stores an interstitial code, launches
 * MainActivity and waits for the first category's three images. Requests and downloads finish on
 * other threads, so the helpers pump the paused main looper until the expected result appears.
 */
package com.drarilia.wallpaper.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.*;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.drarilia.wallpaper.R;
import com.drarilia.wallpaper.fragment.HomeFragment;
import com.drarilia.wallpaper.model.ImageModel;
import com.drarilia.wallpaper.request.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private MainActivity home;
    private GridView grid;
    private DetailActivity detail;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port. The class is found by name at run time, so it must
        // be on the test classpath.
        server = (HttpServer) Class.forName("WallpaperServer").getMethod("start", int.class).invoke(null, 0);
        HttpUtil.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // The geo lookup goes to the same server, whose route for this path reports the caller's
        // address.
        HttpUtil.geoUrl = HttpUtil.baseUrl + "ip/local/geo/v1/district";
        // Gives the utility library the application before any activity starts, which
        // ActivityUtils needs to track the top activity.
        Utils.init(app);
        // Written before the launch so that screens reading it as they start see it.
        store("cp_code", "cp-1");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        grid = home.findViewById(R.id.image_grid);
        // Three is the size of the category selected at start, so this also waits for the first
        // page to arrive.
        idleUntil(() -> grid.getCount() == 3);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void store(String key, String value) {
        app.getSharedPreferences("wallpaper", 0).edit().putString(key, value).commit();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Checks up to 200 times, 50 ms apart (about 10 s), idling the main looper between checks
        // so posted callbacks run. The final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void idleUntilToast(String text) throws Exception {
        idleUntil(() -> ShadowToast.showedToast(text));
    }

    private void openDetail(int position) {
        grid.performItemClick(null, position, position);
        // Robolectric only records the started Intent, so the DetailActivity is built from it
        // here.
        detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private Dialog click(int id) {
        detail.findViewById(id).performClick();
        // Returns the newest dialog, which can be an older one if this click opened none.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsCategoriesAndPagesAndOpensTheTappedImage() throws Exception {
        ViewGroup categories = home.findViewById(R.id.category_layout);
        // Tabs follow the server's sorted folder order, so index 1 is the second folder.
        assertEquals("Animals", text(categories.getChildAt(1)));
        ((HomeFragment) home.getSupportFragmentManager().getFragments().get(0)).getImages(1, 2, 2);
        idleUntil(() -> grid.getCount() == 1);
        assertTrue(((ImageModel) grid.getItemAtPosition(0)).image.endsWith("scenery-3.png"));

        // Tapping a tab reloads page 1 of 30 for that category, which holds two images.
        categories.getChildAt(1).performClick();
        idleUntil(() -> grid.getCount() == 2);
        grid.performItemClick(null, 1, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Animals", started.getStringExtra("name"));
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals(grid.getItemAtPosition(1), ((List<?>) started.getSerializableExtra("data")).get(1));

        // With the server stopped, the request fails and the default onError logs under the
        // HttpUtil tag; the screen must stay open.
        server.stop(0);
        categories.getChildAt(0).performClick();
        idleUntil(() -> !ShadowLog.getLogsForTag("HttpUtil").isEmpty());
        assertFalse(home.isFinishing());
    }

    @Test
    public void openingAScreenShowsTheInterstitialOfTheStoredCode() {
        // lastShown records the most recent interstitial and the activity it appeared on, with its
        // code id.
        assertSame(home, TTFullScreenVideoAd.lastShown.shownOn);
        openDetail(0);
        assertSame(detail, TTFullScreenVideoAd.lastShown.shownOn);
        assertEquals("cp-1", TTFullScreenVideoAd.lastShown.codeId);
    }

    @Test
    public void detailPagesCountsAndClosesOnBack() throws Exception {
        openDetail(1);
        ViewPager pager = detail.findViewById(R.id.view_pager);
        assertEquals("Scenery", text(detail.findViewById(R.id.title_text)));
        // Position 1 is the second of three images, so the counter reads 2/3.
        assertEquals("2/3", text(detail.findViewById(R.id.count_text)));
        // instantiateItem returns the current page's fragment, whose "model" argument must be the
        // tapped entry.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals(grid.getItemAtPosition(1), page.getArguments().getSerializable("model"));
        // Waits for the background download to set the drawable.
        idleUntil(() -> ((ImageView) page.getView()).getDrawable() != null);
        pager.setCurrentItem(2);
        assertEquals("3/3", text(detail.findViewById(R.id.count_text)));
        click(R.id.back_text);
        assertTrue(detail.isFinishing());
    }

    private int collectIcon() {
        // Reads the resource the collect icon's drawable was made from, so its state can be
        // compared by id.
        return shadowOf(detail.findViewById(R.id.collect_img).getBackground()).getCreatedFromResId();
    }

    @Test
    public void collectAddsAndRemovesTheFavouriteOfTheStoredUser() throws Exception {
        // The server refuses favourites for an empty user id, so one is stored first.
        store("user_id", "u1");
        openDetail(1);
        click(R.id.collect_img);
        idleUntilToast("收藏成功");
        assertEquals(R.mipmap.detail_collect_select, collectIcon());
        ViewPager pager = detail.findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        assertEquals(R.mipmap.detail_collect, collectIcon());
        pager.setCurrentItem(1);
        // Page 2 of size 1 in category 1 is index 1, the same second image. Its like count must be
        // 1 after u1's favourite.
        URL page = new URL(HttpUtil.baseUrl + "api/image/getImageByCategory?category_id=1&page=2&page_size=1");
        assertTrue(new String(page.openStream().readAllBytes()).contains("\"like\":1"));
        click(R.id.collect_img);
        idleUntilToast("取消收藏");
        assertEquals(R.mipmap.detail_collect, collectIcon());

        store("user_id", "");
        click(R.id.collect_img);
        // With an empty user id the server answers code 0, and its message is expected as a toast
        // while the icon stays put.
        idleUntilToast("please sign in first");
        assertEquals(R.mipmap.detail_collect, collectIcon());
    }

    @Test
    public void downloadAsksForStorageThenSavesTheServedBytes() throws Exception {
        openDetail(2);
        // With the rationale flag set, the hint dialog is expected before the system request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Dialog hint = click(R.id.dowload_img);
        assertEquals("权限提醒", text(hint.findViewById(R.id.title_text)));
        assertEquals("以下功能访问您的存储权限", text(hint.findViewById(R.id.content_text)));
        hint.findViewById(R.id.positive_text).performClick();
        // Confirming the hint must request both storage permissions together.
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(STORAGE);
        click(R.id.dowload_img);
        idleUntilToast("保存成功");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The path is relative to the working directory, so the tests run from the project root.
        byte[] served = Files.readAllBytes(new File("stubs/images/1_Scenery/scenery-3.png").toPath());
        assertArrayEquals(served, Files.readAllBytes(new File(pictures, "scenery-3.png").toPath()));

        // With the server stopped, downloading the first image must toast the failure and write no
        // file.
        server.stop(0);
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(0);
        click(R.id.dowload_img);
        idleUntilToast("保存失败");
        assertFalse(new File(pictures, "scenery-1.png").exists());
    }

    private void chooseWallpaper(int index) {
        // Opens the chooser from the wallpaper button and clicks the given row of the list in its
        // content view.
        View decor = click(R.id.bizhi_img).getWindow().getDecorView();
        ((ViewGroup) ((ViewGroup) decor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index).performClick();
    }

    @Test
    public void wallpaperIsSetForTheChosenScreenOnly() throws Exception {
        openDetail(0);
        WallpaperManager wallpapers = WallpaperManager.getInstance(detail);
        chooseWallpaper(0);
        idleUntilToast("设置成功");
        // Choice 0 maps to FLAG_SYSTEM, so only the home-screen bitmap may be set.
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
        chooseWallpaper(1);
        // Choice 1 maps to FLAG_LOCK. The check waits on the bitmap because the success toast has
        // already been shown once.
        idleUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK) != null);
    }

    @Test
    public void rewardedVideoBeforeDownloadUntilTheDailyCap() throws Exception {
        store("user_id", "u1");
        store("jili_code", "jili-1");
        shadowOf(app).grantPermissions(STORAGE);
        openDetail(0);
        // The rewarded ad reports this eCPM, which the reward dialog is expected to show as its
        // text.
        MediationRewardManager.showEcpm = "1500";
        detail.getOutNetIP();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The server's geo route answers with the loopback caller's address.
        assertEquals("127.0.0.1", detail.ip);
        assertEquals("jili-1", TTRewardVideoAd.lastShown.codeId);
        Dialog red = ShadowDialog.getLatestDialog();
        assertEquals("1500", text(red.findViewById(R.id.content_text)));
        red.findViewById(R.id.positive_text).performClick();
        idleUntilToast("保存成功");

        // Cleared so that the next round can show that no ad appeared.
        TTRewardVideoAd.lastShown = null;
        // Clears earlier toasts so the next wait needs a new success toast.
        ShadowToast.reset();
        detail.getOutNetIP();
        idleUntilToast("保存成功");
        assertNull(TTRewardVideoAd.lastShown); // the reward put u1 at the daily cap

        // With no user, the server's refusal message is expected as a toast.
        store("user_id", "");
        detail.getOutNetIP();
        idleUntilToast("please sign in first");

        server.stop(0);
        detail.getOutNetIP();
        // With the server stopped, the failure is expected to be logged under the DetailActivity
        // tag.
        idleUntil(() -> !ShadowLog.getLogsForTag("DetailActivity").isEmpty());
    }
}
