/*
 * Acts as the process-wide entry point of the app wall. init builds a DataSource from the
 * application context and the parameters and loads locally stored gifts; the other methods then
 * read gifts, forward listeners and trigger reloads through that DataSource. Show counters for
 * list entries and display dialogs live in the DataSource's SharedPreferences under a key prefix
 * plus the package name, so choosing an entry also records it as shown. Methods that check
 * mDataSource do nothing or return defaults before init; the others expect init to have run.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.prisario.adv.R;
import com.prisario.appwall.model.DataSource;
import com.prisario.appwall.model.FirstShowModel;
import com.prisario.appwall.model.MobclickModel;
import com.prisario.appwall.model.switcher.SwitchModel;
import com.prisario.appwall.util.GiftUtils;

import java.util.List;

public class AppWallManager {

    private Context mContext = null;
    private DataSource mDataSource;
    private AppWallParams mParams;
    private FirstShowModel mFirstShowModel;


    private AppWallManager() {
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static AppWallManager sInstance = null;

    public static AppWallManager getInstance() {
        if (sInstance == null) {
            synchronized (AppWallManager.class) {
                if (sInstance == null) {
                    sInstance = new AppWallManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, AppWallParams params) {
        if (params == null) {
            mParams = new AppWallParams();
        } else {
            mParams = params;
        }
        // Holding the application context keeps the singleton from retaining a caller's Activity.
        mContext = context.getApplicationContext();
        initInternal();
    }

    public boolean hasInitialized() {
        // True only once init has run.
        return mContext != null && mDataSource != null;
    }

    public int getNewCount() {
        if (mDataSource != null) {
            return mDataSource.getNewGiftCount();
        }
        return 0;
    }

    public void doClickOperation(GiftEntity entity) {
        if (mDataSource != null) {
            // The entry is marked clicked before notifyDataChanged at the end, so listeners see
            // the new state; the toast appears only when the store page could not be opened.
            entity.setHasClicked(true);
            MobclickModel.submitClickApp(mContext, entity.getTitle(), entity.getIndex());
            mDataSource.getClickModel().insertPackageName(entity.getPackageName());
            String url = entity.getMarketUrl();
            boolean result = GiftUtils.openAppStore(mContext, url);
            if (!result) {
                Toast.makeText(mContext, R.string.gift_open_failed, Toast.LENGTH_SHORT).show();
            }
            mDataSource.notifyDataChanged();
        }
    }

    public List<GiftEntity> getUninstalledList() {
        // The filter flags installed entries; getFilterGifts decides how flagged entries are
        // treated.
        DataSource.GiftFilter filter = new DataSource.GiftFilter() {
            @Override
            public boolean isFiltered(GiftEntity entity) {
                return entity.isHasInstalled();
            }
        };
        return mDataSource.getFilterGifts(filter);
    }


    public void addOnDataChangeListener(DataSource.OnDataChangeListener onDataChangeListener) {
        if (mDataSource != null) {
            mDataSource.addOnDataChangeListener(onDataChangeListener);
        }
    }

    public void removeOnDataChangeListener(DataSource.OnDataChangeListener onDataChangeListener) {
        if (mDataSource != null) {
            mDataSource.removeOnDataChangeListener(onDataChangeListener);
        }
    }

    public void addOnLoadListener(DataSource.OnLoadListener onLoadListener) {
        if (mDataSource != null) {
            mDataSource.addOnLoadListener(onLoadListener);
        }
    }

    public void removeOnLoadListener(DataSource.OnLoadListener onLoadListener) {
        if (mDataSource != null) {
            mDataSource.removeOnLoadListener(onLoadListener);
        }
    }

    /**
     * 超过一段时间，则进行小范围的数据拉取
     */
    public void reloadGiftsIfTimeAllowed() {
        if (mDataSource != null) {
            // Uses the shorter sub-update interval, while the full interval is handed to
            // DataSource only once, at init.
            mDataSource.reloadGiftsIfTimeAllowed(mParams.getSubUpdateInterval());
        }
    }

    public boolean isLoadingFromNet() {
        if (mDataSource != null) {
            return mDataSource.isNetTaskRunning();
        }
        return false;
    }

    public AppWallParams getParams() {
        return mParams;
    }

    public SwitchModel getSwitchModel() {
        if (mDataSource != null) {
            return mDataSource.getSwitchModel();
        }
        return null;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }


    @Deprecated
    public GiftEntity getFirstEntityForShowOnList() {
        // Created on first use with the configured show count and shared with
        // updateFirstEntityForShowOnList.
        if (mFirstShowModel == null) {
            mFirstShowModel = new FirstShowModel(mContext, mParams.getShowCount());
        }
        return mFirstShowModel.getFirstGift(mDataSource.getLocalGifts());
    }

    //满足条件的，选择第一个未显示过、显示次数为单数或显示次数比前一个item少的item，如果都没有，就选择第一个item
    public GiftEntity getEntityForShowOnList() {
        // Flags entries that are installed, already clicked, or have index 5 or more.
        List<GiftEntity> giftEntities = mDataSource.getFilterGifts(new DataSource.GiftFilter() {
            @Override
            public boolean isFiltered(GiftEntity entity) {
                return entity.isHasInstalled() || entity.isHasClicked() || entity.getIndex() >= 5;
            }
        });
        if (giftEntities.isEmpty()) {
            return null;
        }

        final SharedPreferences sharedPreferences = mDataSource.getSharedPreferences();
        GiftEntity entityForShow = null;

        // -1 means no earlier entry has been seen, so the first entry is never compared with a
        // predecessor.
        int previousShowCount = -1;
        for (GiftEntity giftEntity : giftEntities) {
            int showCount = sharedPreferences.getInt(DataSource.KEY_LIST_SHOW_COUNT + giftEntity.getPackageName(), 0);
            // Example with counts 2, 4, 3: 2 is even and has no predecessor, 4 is not below 2, and
            // 3 is odd, so the third entry is chosen. With counts 2, 2, 4 nothing matches, and the
            // first entry is used.
            if (showCount == 0 || showCount % 2 != 0 || (previousShowCount != -1 && showCount < previousShowCount)) {
                entityForShow = giftEntity;
                break;
            }
            previousShowCount = showCount;

        }

        if (entityForShow == null) {
            entityForShow = giftEntities.get(0);
        }
        int showCount = sharedPreferences.getInt(DataSource.KEY_LIST_SHOW_COUNT + entityForShow.getPackageName(), 0);
        // Every call raises the chosen entry's counter by one. With counts 2, 2, 4 the first entry
        // goes to 3, so the next call picks it again because 3 is odd, and the call after that
        // moves to the second entry, since 2 is below 4.
        sharedPreferences.edit().putInt(DataSource.KEY_LIST_SHOW_COUNT + entityForShow.getPackageName(), showCount + 1).apply();

        return entityForShow;
    }


    /**
     * 是否有新的app
     *
     * @param index 获取热门推荐的指定数目的索引
     */
    public boolean hasNewGift(int index) {
        List<GiftEntity> giftEntities = mDataSource.getLocalGifts();
        for (GiftEntity giftEntity : giftEntities) {
            if (giftEntity == null) {
                continue;
            }

            // Scanning stops at the first entry whose index reaches the limit. For example, with
            // limit 3, only entries before the first one with index 3 or more are checked.
            if (giftEntity.getIndex() >= index) {
                break;
            }

            if (GiftUtils.isGiftNew(giftEntity)) {
                return true;
            }
        }

        return false;
    }


    @Deprecated
    public void updateFirstEntityForShowOnList() {
        if (mFirstShowModel == null) {
            mFirstShowModel = new FirstShowModel(mContext, mParams.getShowCount());
        }
        mFirstShowModel.incrementFirstGiftShowCount();
    }

    public void skipGiftActivity(Context context) {
        // With the dialog target and local gifts present, the first local gift is shown in a
        // dialog unless it is installed; every other case opens the gift list screen.
        if (mParams.getTarget() == AppWallParams.TARGET_DIALOG && !mDataSource.isEmpty()) {
            GiftEntity firstGift = mDataSource.getLocalGifts().get(0);
            if (!firstGift.isHasInstalled()) {
                GiftDisplayDialog.showDialog(context, firstGift, null);
                return;
            }
        }
        Intent intent = new Intent(context, GiftActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs the new-task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public boolean canShowGiftDisplayDialog() {
        // Uses the same lookup as showGiftDisplayDialog, so a true result means showing will pick
        // a gift, provided the data has not changed in between.
        return mDataSource.findDisplayGift(mParams.getDisplayDialogMaxCount()) != null;
    }

    public void showGiftDisplayDialog(Activity activity, Runnable dismissAction) {
        GiftEntity giftEntity = mDataSource.findDisplayGift(mParams.getDisplayDialogMaxCount());
        if (giftEntity == null) {
            // With nothing to show, the dismiss action still runs, so the caller's flow continues.
            if (dismissAction != null) {
                dismissAction.run();
            }
        } else {
            SharedPreferences sharedPreferences = mDataSource.getSharedPreferences();

            String key = DataSource.KEY_DIALOG_DISPLAY_COUNT + giftEntity.getPackageName();
            int showCount = sharedPreferences.getInt(key, 0);
            // The counter is raised before the dialog appears, so the display counts even if the
            // dialog is closed at once.
            sharedPreferences.edit().putInt(key, showCount + 1).apply();

            GiftDisplayDialog.showDialog(activity, giftEntity, dismissAction);
        }

    }

    private void initInternal() {
        GiftUtils.isLogEnabled = mParams.isLogEnabled();
        GiftUtils.initCacheDir(mContext);
        mDataSource = new DataSource(mContext);
        mDataSource.setUpdateInterval(mParams.getUpdateInterval());
        mDataSource.loadLocalData();
    }

}
