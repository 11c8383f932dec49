package com.prisario.appwall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.prisario.adv.R;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.DataSource;

/**
 * The gift list screen: the gifts not installed, refreshed whenever the gift data changes.
 * AppWallManager must have been initialized.
 */
public class GiftActivity extends Activity implements DataSource.OnDataChangeListener {

    private GiftAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        ListView listView = findViewById(R.id.gift_list);
        mAdapter = new GiftAdapter(this);
        listView.setAdapter(mAdapter);
        AppWallManager.getInstance().addOnDataChangeListener(this);
        onDataChanged();
        AppWallManager.getInstance().reloadGiftsIfTimeAllowed();
    }

    @Override
    public void onDataChanged() {
        mAdapter.setGiftEntities(AppWallManager.getInstance().getUninstalledList());
    }

    @Override
    protected void onDestroy() {
        AppWallManager.getInstance().removeOnDataChangeListener(this);
        // Icon loads still running no longer set this screen's views.
        AppWallBitmapLoader.releaseImageViews(this);
        super.onDestroy();
    }
}
