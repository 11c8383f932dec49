/*
 * Feeds a ListView of gift entries from a list the owning activity sets. Rows are inflated through
 * the activity and reused through a view holder stored in each row's tag. Each row shows a title,
 * an icon and a badge, and a tap hides the badge and passes the entry to AppWallManager's click
 * handling.
 */
package com.prisario.appwall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.util.GiftUtils;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private GiftActivity mActivity;
    private List<GiftEntity> mGiftEntities;

    /**
     * Holds a row's views and its bound entry, and serves as that row's click listener, so a click
     * always acts on the entry bound last.
     */
    public class ViewHolder implements View.OnClickListener {
        View itemView;
        ImageView iconView;
        TextView titleView;
        ImageView newView;


        GiftEntity giftEntity;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.iconView = itemView.findViewById(R.id.iv_gift_icon);
            this.titleView = itemView.findViewById(R.id.tv_gift_title);
            this.newView = itemView.findViewById(R.id.new_image);
            itemView.setOnClickListener(this);
        }

        public void bind(GiftEntity giftEntity, int position) {
            this.giftEntity = giftEntity;
            this.position = position;

            titleView.setText(giftEntity.getTitle());

            // Entries with index below 2 get the new badge and all others the hot badge; either
            // badge shows only while GiftUtils counts the entry as new.
            newView.setImageResource(giftEntity.getIndex() < 2 ? R.drawable.appwall_new_2 : R.drawable.appwall_hot_2);
            newView.setVisibility(GiftUtils.isGiftNew(giftEntity) ? View.VISIBLE : View.GONE);
            AppWallBitmapLoader.loadBitmap(iconView, giftEntity.getIconPath());
        }

        @Override
        public void onClick(View v) {
            // Hidden at once, without waiting for any data refresh.
            newView.setVisibility(View.GONE);
            AppWallManager.getInstance().doClickOperation(giftEntity);
        }
    }


    public GiftAdapter(GiftActivity activity) {
        mActivity = activity;
    }


    @Override
    public int getCount() {
        // Zero until setGiftEntities supplies a list.
        return mGiftEntities == null ? 0 : mGiftEntities.size();
    }

    @Override
    public GiftEntity getItem(int position) {
        return mGiftEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setGiftEntities(List<GiftEntity> giftEntities) {
        mGiftEntities = giftEntities;
        // The list is kept by reference, not copied, and notifyDataSetChanged redraws the rows.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its holder in the tag, so only new rows are inflated and
        // have their views looked up.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.gift_list_view_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(getItem(position), position);
        return viewHolder.itemView;
    }
}
