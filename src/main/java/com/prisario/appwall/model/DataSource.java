/*
 * Holds the in-memory gift list and keeps it in step with a cached XML config and the network.
 * loadLocalData sets up the click and submit models and the install observer, then on a background
 * thread parses the cached XML, hands the result to the main thread and, once the server interval
 * has passed, runs the network task. That task checks a remote version, downloads the gift XML
 * from one of two sources, caches it and republishes the list. A synchronized flag keeps one fetch
 * at a time, and install events update entries' flags in place before listeners are notified.
 */
package com.prisario.appwall.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.entity.GiftVersion;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.switcher.SwitchModel;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.util.Utils;
import com.prisario.appwall.util.XmlParser;
import com.lb.library.FileUtil;
import com.lb.library.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class DataSource implements BroadcastModel.AppInstallObserver {

    public interface GiftFilter {

        boolean isFiltered(GiftEntity giftData);
    }

    public interface OnDataChangeListener {

        void onDataChanged();
    }

    public interface OnLoadListener {

        void onLoadStarted();

        void onLoadFinished();
    }

    /**
     * Pairs downloaded XML with the base URL of the source it came from; both are cached together
     * so image paths resolve against that source.
     */
    private final class HttpResult {
        String baseUrl;
        String xml;
    }

    public static final String KEY_CLICK_PACKAGES = "preference_clicked_packagenames";
    /**
     * Key prefix; findDisplayGift appends a package name to read how often that gift's dialog was
     * shown.
     */
    public static final String KEY_DIALOG_DISPLAY_COUNT = "preference_display_count_";
    public static final String KEY_INSTALL_PACKAGES = "preference_update_packagenames";
    public static final String KEY_LAST_TIME = "preference_last_appwall_update";
    public static final String KEY_RATE_SHOW_COUNT = "preference_rate_show_";

    public static final String KEY_LIST_SHOW_COUNT = "preference_list_show_";
    
    /**
     * 默认更新间隔
     */
    private static final String KEY_UPDATE_INTERVAL = "preference_update_interval";
    /**
     * 默认子更新间隔
     */
    private static final String KEY_UPDATE_SUBINTERVAL = "preference_update_subinterval";

    /**
     * 保存图片基地址Key
     */
    private static final String KEY_IMAGE_BASE_URL = "preference_image_base_url";

    /**
     * 上次更新数据来源
     */
    private static final String KEY_LAST_SUCCEED_URL = "preference_last_succeed_url";

    /**
     * 保存最后一笔配置
     */
    private static final String KEY_LAST_XML = "preference_appwall_data";

    /**
     * 礼物版本号
     */
    private static final String KEY_GIFT_VERSION = "preference_gift_version";

    private static final boolean TOAST_ENABLE = false;

    /**
     * Version endpoints: loadVersionFromNet asks this one and turns to VERSION_EXTRA_URL only when
     * it yields null.
     */
    private static final String VERSION_URL = "https://config.example/giftconfig.xml";

    private static final String VERSION_EXTRA_URL = "http://config-mirror.example/giftconfig.xml";

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    /**
     * Replaced only by updateQueue, which runs on the main thread; getLocalGifts hands out this
     * same list, not a copy.
     */
    private final List<GiftEntity> mLocalGifts = new ArrayList<GiftEntity>();

    private final ClickModel mClickModel;

    private final MobclickModel mMobclickModel;

    private final BroadcastModel mBroadcastModel;

    private final SwitchModel mSwitchModel;

    /**
     * True from just before a fetch starts until it ends; read and written only through the
     * synchronized accessors.
     */
    private boolean isNetTaskRunning = false;

    private AppWallUrl mAppWallUrl;

    private long mUpdateInterval;

    /**
     * Bound to the main looper; the list swap and every listener callback are posted here from
     * worker threads.
     */
    private Handler mHandler;
    private final Runnable mLocalDataTask = new Runnable() {

        @Override
        public void run() {
            // Runs on the thread started by loadLocalData, so parsing the cached XML stays off the
            // main thread; only the list swap is posted.
            final String xml = mSharedPreferences.getString(KEY_LAST_XML, null);
            final List<GiftEntity> giftData = loadGiftsFromXml(xml);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    updateQueue(giftData);
                }
            });
            // Time since the last successful download; with no stored time the default 0 makes
            // this the current clock, far above any realistic interval. E.g. stored interval
            // 3600000 and last fetch 7200000 ms ago: 7200000 > 3600000, so a fetch starts.
            long elapsed = System.currentTimeMillis() - mSharedPreferences.getLong(KEY_LAST_TIME, 0);
            // The stored interval comes from the server. Without it, mUpdateInterval is used,
            // which is 0 unless setUpdateInterval() ran first, and then every load fetches.
            // A fetch already started by loadNetData is not doubled.
            if (elapsed > mSharedPreferences.getLong(KEY_UPDATE_INTERVAL, mUpdateInterval) && !isNetTaskRunning()) {
                updateNetTaskState(true);
                notifyLoadStarted();
                // Runs the network task on this same worker thread, after setting the flag and
                // posting load-started as loadNetData would.
                mNetDataTask.run();
            }
        }
    };

    private final Runnable mNetDataTask = new Runnable() {

        @Override
        public void run() {
            // Every early exit clears the running flag and posts load-finished, so each
            // onLoadStarted is paired with an onLoadFinished.
            if (!NetUtils.isConnected(mContext)) {
                updateNetTaskState(false);
                notifyLoadFinished();
                return;
            }
            GiftVersion version = loadVersionFromNet();
            // A null version or an empty version string skips the comparison, so the XML is always
            // downloaded.
            if (version != null) {
                if (!TextUtils.isEmpty(version.getVersion())) {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    // Only positive intervals are stored, so a server value of 0 keeps the
                    // previous setting.
                    if (version.getInterval() > 0) {
                        editor.putLong(KEY_UPDATE_INTERVAL, version.getInterval());
                    }
                    if (version.getSubInterval() > 0) {
                        editor.putLong(KEY_UPDATE_SUBINTERVAL, version.getSubInterval());
                    }
                    editor.apply();

                    String oldVersion = mSharedPreferences.getString(KEY_GIFT_VERSION, null);
                    // The version is saved only after a download succeeds, so a match here means
                    // its XML is already cached; a failed download leaves the old version and is
                    // retried next time.
                    if (version.getVersion().equals(oldVersion)) {
                        updateNetTaskState(false);
                        notifyLoadFinished();
                        return;
                    }
                }
            }
            HttpResult result = loadGiftXmlFromNet();
            if (result == null) {
                updateNetTaskState(false);
                notifyLoadFinished();
                return;
            }
            if (result.xml == null) {
                updateNetTaskState(false);
                notifyLoadFinished();
                return;
            }

            // Stamped only once XML arrives, so both the load-time interval check and
            // reloadGiftsIfTimeAllowed measure from the last successful download.
            mSharedPreferences.edit().putLong(KEY_LAST_TIME, System.currentTimeMillis()).apply();

            if (version != null) {
                if (!TextUtils.isEmpty(version.getVersion())) {
                    mSharedPreferences.edit().putString(KEY_GIFT_VERSION, version.getVersion()).apply();
                }
            }

            String cachedXml = mSharedPreferences.getString(KEY_LAST_XML, null);
            // Unchanged XML skips parsing and the list swap; only load-finished is posted.
            if (cachedXml != null && cachedXml.equals(result.xml)) {
                notifyLoadFinished();
            } else {
                // The base URL is cached before parsing because loadGiftsFromXml reads
                // KEY_IMAGE_BASE_URL from the preferences, and apply() makes the new value visible
                // at once.
                mSharedPreferences.edit().putString(KEY_LAST_XML, result.xml)
                        .putString(KEY_IMAGE_BASE_URL, result.baseUrl).apply();
                final List<GiftEntity> giftData = loadGiftsFromXml(result.xml);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateQueue(giftData);
                        // Posted after updateQueue so load-finished listeners already see the new
                        // list.
                        notifyLoadFinished();
                    }
                });
            }
            // Cleared on this worker thread, possibly before the posted list swap has run on the
            // main thread.
            updateNetTaskState(false);
        }
    };

    private final List<OnDataChangeListener> mOnDataChangeListeners = new ArrayList<DataSource.OnDataChangeListener>();

    private final List<OnLoadListener> mOnLoadListeners = new ArrayList<DataSource.OnLoadListener>();

    /**
     * Creating BroadcastModel here hooks into activity lifecycle changes; the install receiver
     * itself waits for the first activity.
     */
    public DataSource(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
        mHandler = new Handler(Looper.getMainLooper());
        mAppWallUrl = GiftUtils.parseAppWallUrl(context);
        mClickModel = new ClickModel();
        mMobclickModel = new MobclickModel();
        mBroadcastModel = new BroadcastModel(mContext);
        mSwitchModel = new SwitchModel();
    }

    /**
     * loadGiftsFromXml reads clicked state from mClickModel and records into mMobclickModel, so
     * both are initialised before the worker thread starts; this is also where the install
     * observer is attached.
     */
    public void loadLocalData() {
        mClickModel.init(mSharedPreferences);
        mMobclickModel.init(mSharedPreferences);
        mBroadcastModel.startObserver(this);
        new Thread(mLocalDataTask).start();
    }

    /**
     * Returns at once if a fetch is in flight; otherwise sets the flag and posts load-started
     * before the worker starts, and the task posts the matching finish.
     */
    public void loadNetData() {
        if (isNetTaskRunning()) {
            return;
        }
        updateNetTaskState(true);
        notifyLoadStarted();
        new Thread(mNetDataTask).start();
    }
    
    public void reloadGiftsIfTimeAllowed(long defaultInterval) {
        // Uses the server's sub-interval, falling back to the argument. E.g. sub-interval 600000
        // and last download 900000 ms ago: 900000 > 600000, so a fetch starts; an empty list
        // always fetches.
        long interval = mSharedPreferences.getLong(KEY_UPDATE_SUBINTERVAL, defaultInterval);
        long currentTime = System.currentTimeMillis();
        long lastTime = mSharedPreferences.getLong(KEY_LAST_TIME, 0);
        if (mLocalGifts.isEmpty() || currentTime - lastTime > interval) {
            loadNetData();
        }
    }

    private void updateQueue(List<GiftEntity> newData) {
        mLocalGifts.clear();
        // Null, which loadGiftsFromXml gives when there is no cached XML, leaves the list empty.
        if (newData != null) {
            mLocalGifts.addAll(newData);
        }
        // Icons not yet on disk are preloaded before listeners hear of the change.
        for (GiftEntity giftData : mLocalGifts) {
            if (!giftData.isIconLoaded()) {
                AppWallBitmapLoader.preLoadBitmap(giftData.getIconPath());
            }
        }
        notifyDataChanged();
    }

    /**
     * @see com.prisario.appwall.model.ClickModel
     */
    public ClickModel getClickModel() {
        return mClickModel;
    }

    /**
     * @see com.prisario.appwall.model.MobclickModel
     */
    public MobclickModel getMobclickModel() {
        return mMobclickModel;
    }

    private synchronized void updateNetTaskState(boolean taskRunning) {
        isNetTaskRunning = taskRunning;
    }

    public synchronized boolean isNetTaskRunning() {
        return this.isNetTaskRunning;
    }

    public boolean isEmpty() {
        return mLocalGifts.isEmpty();
    }

    /**
     * 获得数据
     */
    public List<GiftEntity> getLocalGifts() {
        return mLocalGifts;
    }

    /**
     * Keeps entries for which isFiltered is false, in list order, in a new list.
     */
    public List<GiftEntity> getFilterGifts(GiftFilter filter) {
        List<GiftEntity> gifts = new ArrayList<GiftEntity>();
        for (GiftEntity giftData : mLocalGifts) {
            if (!filter.isFiltered(giftData)) {
                gifts.add(giftData);
            }
        }
        return gifts;
    }

    public void setUpdateInterval(long interval) {
        mUpdateInterval = interval;
    }

    public void notifyDataChanged() {
        // SwitchModel is given only gifts not installed; the other listeners are then told, with
        // no filter.
        GiftFilter filter = new GiftFilter() {
            
            @Override
            public boolean isFiltered(GiftEntity giftData) {
                if (giftData.isHasInstalled()) {
                    return true;
                }
                return false;
            }
        };
        mSwitchModel.onDataChanged(getFilterGifts(filter));
        for (OnDataChangeListener l : mOnDataChangeListeners) {
            if (l != null) {
                l.onDataChanged();
            }
        }
    }

    private void notifyLoadStarted() {
        // Posted so listeners run on the main thread even when called from a worker.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                for (OnLoadListener l : mOnLoadListeners) {
                    if (l != null) {
                        l.onLoadStarted();
                    }
                }
            }
        });
    }

    private void notifyLoadFinished() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                for (OnLoadListener l : mOnLoadListeners) {
                    if (l != null) {
                        l.onLoadFinished();
                    }
                }
            }
        });
    }

    public void addOnDataChangeListener(OnDataChangeListener l) {
        if (!mOnDataChangeListeners.contains(l)) {
            mOnDataChangeListeners.add(l);
        }
    }

    public void removeOnDataChangeListener(OnDataChangeListener l) {
        mOnDataChangeListeners.remove(l);
    }

    public void addOnLoadListener(OnLoadListener l) {
        if (!mOnLoadListeners.contains(l)) {
            mOnLoadListeners.add(l);
        }
    }

    public void removeOnLoadListener(OnLoadListener l) {
        mOnLoadListeners.remove(l);
    }

    /**
     * 解析云端XML
     */
    private List<GiftEntity> loadGiftsFromXml(String xml) {
        // Empty XML or no parsed app wall URLs gives null. Images resolve against the base URL
        // cached with the last download, else the first configured one. Each entry gets installed,
        // clicked and icon-present flags and an index by its XML position, from 0 upward, which
        // findDisplayGift relies on. Entries both clicked and installed are passed to
        // mMobclickModel.insertSubmitted.
        if (TextUtils.isEmpty(xml) || mAppWallUrl == null) {
            return null;
        }
        List<GiftEntity> giftDataList = XmlParser.loadFromXml(xml, mSharedPreferences
                .getString(KEY_IMAGE_BASE_URL, mAppWallUrl.getFirstBaseUrl()), mAppWallUrl.getMarketAppend());
        int i = 0;
        for (GiftEntity giftData : giftDataList) {
            giftData.setHasInstalled(Utils.isPackageInstalled(mContext, giftData.getPackageName()));
            giftData.setHasClicked(mClickModel.isClicked(giftData.getPackageName()));
            giftData.setIconLoaded(FileUtil.exists(GiftUtils.getImagePath(giftData.getIconPath())));
            if (giftData.isHasClicked() && giftData.isHasInstalled()) {
                mMobclickModel.insertSubmitted(mContext, giftData);
            }
            giftData.setIndex(i++);
        }
        return giftDataList;
    }

    /**
     * 从网络获取XML列表
     * @return 非null数据
     */
    private HttpResult loadGiftXmlFromNet() {
        // With no app wall URLs the result carries null XML and the caller stops.
        HttpResult result = new HttpResult();
        if (mAppWallUrl == null) {
            return result;
        }
        String lastUrl = mSharedPreferences.getString(KEY_LAST_SUCCEED_URL, null);
        // If the second source succeeded last time, the pair is swapped so it is tried first. E.g.
        // stored B equals the second URL, so after the swap B is first; the swap lasts in
        // mAppWallUrl, so the next call finds B first and does not swap back.
        if (lastUrl != null && lastUrl.equals(mAppWallUrl.getSecondXmlUrl())) {
            mAppWallUrl.swapUrl();
        }

        // The base URL of the source being tried is reported to MobclickModel with the outcome.
        result.baseUrl = mAppWallUrl.getFirstBaseUrl();
        result.xml = GiftUtils.loadGiftXmlFromNet(mAppWallUrl.getFirstXmlUrl());
        if (!TextUtils.isEmpty(result.xml)) {
            MobclickModel.submitRequestResult(mContext, result.baseUrl, true);
            mSharedPreferences.edit().putString(KEY_LAST_SUCCEED_URL, mAppWallUrl.getFirstXmlUrl()).apply();
            return result;
        }
        // Each attempt reports its base URL and outcome; when both fail, the result keeps the
        // second source's base URL and XML.
        MobclickModel.submitRequestResult(mContext, result.baseUrl, false);

        result.baseUrl = mAppWallUrl.getSecondBaseUrl();
        result.xml = GiftUtils.loadGiftXmlFromNet(mAppWallUrl.getSecondXmlUrl());
        if (!TextUtils.isEmpty(result.xml)) {
            MobclickModel.submitRequestResult(mContext, result.baseUrl, true);
            mSharedPreferences.edit().putString(KEY_LAST_SUCCEED_URL, mAppWallUrl.getSecondXmlUrl()).apply();
            return result;
        }
        MobclickModel.submitRequestResult(mContext, result.baseUrl, false);
        return result;
    }

    private GiftVersion loadVersionFromNet() {
        GiftVersion version = GiftUtils.loadVersionFromNet(VERSION_URL);
        if (version == null) {
            return GiftUtils.loadVersionFromNet(VERSION_EXTRA_URL);
        }
        return version;
    }

    private void toast(final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public int getNewGiftCount() {
        if (mLocalGifts.isEmpty()) {
            // An empty list reports a fixed 5 instead of 0; otherwise the entries
            // GiftUtils.isGiftNew accepts are counted.
            return 5;
        }
        int count = 0;
        for (GiftEntity giftData : mLocalGifts) {
            if (GiftUtils.isGiftNew(giftData)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 根据包名找到Gift
     */
    public GiftEntity findGiftByPackageName(String packageName) {
        // Returns the first entry whose package name matches, or null for a null name or no match.
        if (packageName == null) {
            return null;
        }
        for (GiftEntity giftData : mLocalGifts) {
            if (packageName.equals(giftData.getPackageName())) {
                return giftData;
            }
        }
        return null;
    }

    /**
     * Skipped while a fetch runs, as a new parse sets installed flags afresh. The list is copied
     * so the worker does not iterate while updateQueue clears it; the entries are shared, so flags
     * change in place, and listeners are notified on the main thread only if any flag flipped.
     */
    @Override
    public void checkInstallState() {
        if (isNetTaskRunning()) {
            return;
        }
        final List<GiftEntity> list = new ArrayList<GiftEntity>(mLocalGifts);
        new Thread() {

            @Override
            public void run() {
                boolean changed = false;
                for (GiftEntity giftData : list) {
                    boolean installed = Utils.isPackageInstalled(mContext, giftData.getPackageName());
                    if (installed != giftData.isHasInstalled()) {
                        giftData.setHasInstalled(installed);
                        changed = true;
                    }
                }
                if (changed) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyDataChanged();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Events for packages not in the list are ignored; the receiver calls this on the main thread,
     * so listeners are told there.
     */
    @Override
    public void appStateChanged(String packageName, boolean hasInstalled) {
        GiftEntity giftData = findGiftByPackageName(packageName);
        if (giftData != null) {
            giftData.setHasInstalled(hasInstalled);
            notifyDataChanged();
        }
    }

    /**
     * Switcher
     */
    public SwitchModel getSwitchModel() {
        return mSwitchModel;
    }

    /**
     * 第一个礼物
     */
    public GiftEntity findFirstGift(){
        // The entry at index 0 in XML order, or null when the list is empty.
        if (mLocalGifts != null && !mLocalGifts.isEmpty()) {
            return mLocalGifts.get(0);
        }
        return null;
    }

    /**
     * Only the first three XML positions that are neither clicked nor installed qualify; the first
     * whose stored display count is under maxCount is returned. E.g. maxCount 3: index 0 shown 3
     * times is skipped, index 1 shown once is returned.
     */
    public GiftEntity findDisplayGift(final int maxCount) {
        GiftFilter filter = new GiftFilter() {

            @Override
            public boolean isFiltered(GiftEntity giftData) {
                // 过滤掉：前三个以外的，已点击，已安装的礼物
                return giftData.getIndex() > 2 || giftData.isHasClicked() || giftData.isHasInstalled();
            }
        };
        List<GiftEntity> gifts = getFilterGifts(filter);
        for (GiftEntity gift : gifts) {
            int displayCount = mSharedPreferences.getInt(KEY_DIALOG_DISPLAY_COUNT + gift.getPackageName(), 0);
            if (displayCount <  maxCount) {
                return gift;
            }
        }
        return null;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
