/*
 * Robolectric tests that open the app's screens on a non-store and a store install and check how
 * ads behave: ad layouts hidden off the store and left empty on it, screens that still move
 * forward and close with no ad, back presses and a tile with a loaded interstitial, and app-open
 * ad requests on foregrounding. Video() builds a one-second test video and registers its duration,
 * size and rotation with the shadows so screens that read the selected video can open. The
 * teardown resets the static selection and the app-open flag that screens change.
 */
package com.belririo.videoeditor.videotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** Every screen's ads through the ad stand-in, which loads nothing. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The seventeen screens checked for app_ad_layout; the first test opens each one twice.
     */
    private static final Class<?>[] SCREENS = {AppStarterActivity.class, AppExitActivity.class,
            EditorToolsActivity.class, SelectVideoActivity.class, SongsListActivity.class,
            RecordVideoActivity.class, ChangeVideoMusicActivity.class, VideoToMP3Activity.class,
            MuteVideoActivity.class, VideoCropActivity.class, FastForwardActivity.class,
            SlowMotionActivity.class, ReverseVideoActivity.class, VideoPreviewActivity.class,
            AudioPreviewActivity.class, CreatedVideosActivity.class, SettingsActivity.class};

    @After
    public void tearDown() {
        APPHelper.selected_video_path = "";
        APPHelper.selected_type = "";
        AppManagerHelper.IS_SHOW_APP_OPEN_AD = true;
    }

    private static File Video() throws Exception {
        File video = TestMedia.MakeVideo(TestMedia.PublicFolder(Environment.DIRECTORY_MOVIES), "ads_test.mp4", 1, true);
        // Gives the MediaPlayer shadow a 1000 ms duration, matching the retriever duration set
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // Screens that work on the selected video read it from this static field.
        APPHelper.selected_video_path = video.getPath();
        return video;
    }

    private static <T extends Activity> T Open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs posted main-thread work so assertions see the screen after its queued start-up
        // steps.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void adLayoutsHideOffStoreAndStayEmptyOnStore() throws Exception {
        AppStart.StartProcess();
        TestStore.Online(true);
        File video = Video();
        File audio = TestMedia.MakeAudio(TestMedia.PublicFolder(Environment.DIRECTORY_MUSIC), "ads_test.mp3", 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Both paths go to every screen, so the preview screens have files to open.
        Intent intent = new Intent().putExtra(AppConstants.created_video_path, video.getPath())
                .putExtra(AppConstants.created_audio_path, audio.getPath());
        // The list runs once before and once after switching to a store install, covering the
        // hidden and the shown ad layout.
        for (boolean store : new boolean[]{false, true}) {
            if (store) {
                TestStore.StoreInstall();
            }
            for (Class<?> screen : SCREENS) {
                Activity activity = Open(screen.asSubclass(Activity.class),
                        new Intent(intent).setClass(RuntimeEnvironment.getApplication(), screen));
                ViewGroup layout = activity.findViewById(R.id.app_ad_layout);
                String name = screen.getSimpleName() + (store ? " on a store install" : "");
                if (!store) {
                    assertEquals(name, View.GONE, layout.getVisibility());
                } else {
                    // Either the stand-in's banner, which stays empty, or the native frame, left empty.
                    View last = layout.getChildAt(layout.getChildCount() - 1);
                    ViewGroup frame = layout.findViewById(R.id.native_ad_layout);
                    assertEquals(name, View.VISIBLE, layout.getVisibility());
                    assertTrue(name, last instanceof AdView ? ((AdView) last).getChildCount() == 0 : frame.getChildCount() == 0);
                }
            }
        }
    }

    @Test
    public void storeInstallScreensMoveOnWithoutAds() throws Exception {
        AppStart.StartProcess();
        TestStore.Online(true);
        TestStore.StoreInstall();
        Video();

        EditorToolsActivity tools = Open(EditorToolsActivity.class, null);
        // Tapping the mute tile with no ad must still open the video picker, and back must close
        // the tools screen.
        tools.findViewById(R.id.tools_rel_mute_video).performClick();
        Intent picker = shadowOf(tools).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), picker.getComponent().getClassName());
        tools.onBackPressed();
        assertTrue(tools.isFinishing());

        // Selects the mute-audio mode before the mute screen opens.
        APPHelper.selected_type = "mute_audio";
        MuteVideoActivity mute = Open(MuteVideoActivity.class, null);
        mute.findViewById(R.id.mute_rel_mute_audio).performClick();
        // The export runs off the main thread, so the test idles until a started activity appears
        // or the limit of 30 passes.
        TestMedia.IdleUntil(() -> shadowOf(mute).peekNextStartedActivity() != null, 30);
        Intent preview = shadowOf(mute).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The exported file must exist and not be empty.
        assertTrue(new File(preview.getStringExtra(AppConstants.created_video_path)).length() > 0);

        SettingsActivity settings = Open(SettingsActivity.class, null);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    /**
     * A store install with a loaded interstitial: back closes the screen only once the ad is
     * dismissed, or at once when the ad fails to show; a tile whose ad fails to show still opens
     * the picker.
     */
    @Test
    public void loadedInterstitialLeadsOnWhenDismissedOrNotShown() throws Exception {
        AppStart.StartProcess();
        TestStore.Online(true);
        TestStore.StoreInstall();
        Video();
        Class<?>[] screens = {EditorToolsActivity.class, SettingsActivity.class, AppSettingsActivity.class,
                CreatedVideosActivity.class, RecordVideoActivity.class, ChangeVideoMusicActivity.class,
                VideoToMP3Activity.class, MuteVideoActivity.class, VideoCropActivity.class,
                FastForwardActivity.class, SlowMotionActivity.class, ReverseVideoActivity.class};
        for (Class<?> screen : screens) {
            for (boolean fails : new boolean[]{false, true}) {
                String name = screen.getSimpleName() + (fails ? ", ad not shown" : "");
                Activity activity = Open(screen.asSubclass(Activity.class), null);
                // Puts a loaded ad into the screen's interstitial field by reflection, so back
                // finds an ad to show.
                LoadedAd ad = LoadedAd.Put(activity, fails);
                activity.onBackPressed();
                // Right after back the screen stays open, since the ad callbacks are posted to the
                // main looper.
                assertFalse(name, activity.isFinishing());
                // Runs the posted callback: a shown ad keeps the screen open, a failure closes it
                // at once.
                shadowOf(Looper.getMainLooper()).idle();
                if (!fails) {
                    assertFalse(name, activity.isFinishing());
                    // Simulating the dismissal is what lets the screen finish after a shown ad.
                    ad.callback.onAdDismissedFullScreenContent();
                }
                assertTrue(name, activity.isFinishing());
                // After either path the app-open flag is back to true.
                assertTrue(name, AppManagerHelper.IS_SHOW_APP_OPEN_AD);
            }
        }

        EditorToolsActivity tools = Open(EditorToolsActivity.class, null);
        // A failing ad on the tools screen must not stop the tile from opening the picker.
        LoadedAd.Put(tools, true);
        tools.findViewById(R.id.tools_rel_mute_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelectVideoActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    /** An interstitial as the ad service hands one over, put in the screen's field; it shows, or fails to. */
    private static class LoadedAd extends InterstitialAd {
        final boolean fails;
        /**
         * Holds whatever callback the screen registers before show(), which later calls it.
         */
        FullScreenContentCallback callback;

        LoadedAd(boolean fails) {
            this.fails = fails;
        }

        static LoadedAd Put(Activity screen, boolean fails) throws Exception {
            LoadedAd ad = new LoadedAd(fails);
            // getDeclaredField looks only at the screen's own class, so each screen must declare
            // the field itself.
            Field field = screen.getClass().getDeclaredField("ad_mob_interstitial");
            field.setAccessible(true);
            field.set(screen, ad);
            return ad;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Posting delays the callback until the main looper is idled, so tests can check the
            // screen between show and callback.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (fails) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show.", "test"));
                } else {
                    callback.onAdShowedFullScreenContent();
                }
            });
        }
    }

    /** OpenAdManager asks for an app-open ad when the app comes to the foreground, only where ads apply. */
    @Test
    public void appOpenAdAskedOnStartForStoreInstallsOnly() throws Exception {
        AppStart.StartProcess();
        // This foreground happens before StoreInstall, so no request is logged.
        Foreground(EditorToolsActivity.class);  // not a store install
        TestStore.StoreInstall();
        Foreground(AppStarterActivity.class);  // a screen that turns app-open ads off
        // Neither of the two foregrounds so far logs a request.
        assertTrue(ShadowLog.getLogsForTag("OpenAdManager").isEmpty());
        Foreground(EditorToolsActivity.class);
        // On a store install the request is made and, with nothing loaded, its failure is the
        // first message logged under the manager's tag.
        assertEquals("App open ad failed to load.", ShadowLog.getLogsForTag("OpenAdManager").get(0).msg);
    }

    /** Brings the app to the foreground on the screen (process ON_START), then sends it back. */
    private static void Foreground(Class<? extends Activity> screen) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping and destroying the only activity sends the process to the background before the
        // next foreground.
        controller.pause().stop().destroy();
        // Idling one second lets delayed process lifecycle events run, so the next screen counts
        // as a new foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
