/*
 * Holds one gift's feed data and its state on this device (clicked, installed, icon cached), and
 * carries it through a Parcel. writeToParcel writes nine values, and the Parcel constructor reads
 * them back in the same order.
 */
package com.prisario.appwall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recommended app (gift) of the feed. It is Parcelable so that it can travel in intents, and
 * two gifts are equal when their package names are.
 */
public class GiftEntity implements Parcelable {

    private String title;
    private String details;
    private String packageName;
    private String marketUrl;
    private String iconPath;
    // Position in the feed, from 0.
    private int index;
    private boolean hasClicked;
    private boolean hasInstalled;
    // Whether the icon is in the file cache.
    private boolean iconLoaded;

    public GiftEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, one int, then
     * three bytes. Moving or adding a field on one side without the other shifts every later read
     * onto the wrong value.
     */
    protected GiftEntity(Parcel in) {
        title = in.readString();
        details = in.readString();
        packageName = in.readString();
        marketUrl = in.readString();
        iconPath = in.readString();
        index = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        hasClicked = in.readByte() != 0;
        hasInstalled = in.readByte() != 0;
        iconLoaded = in.readByte() != 0;
    }

    public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
        @Override
        public GiftEntity createFromParcel(Parcel in) {
            return new GiftEntity(in);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return new GiftEntity[size];
        }
    };

    /**
     * This write order must stay the read order of the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(details);
        dest.writeString(packageName);
        dest.writeString(marketUrl);
        dest.writeString(iconPath);
        dest.writeInt(index);
        dest.writeByte((byte) (hasClicked ? 1 : 0));
        dest.writeByte((byte) (hasInstalled ? 1 : 0));
        dest.writeByte((byte) (iconLoaded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHasClicked() {
        return hasClicked;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    public boolean isHasInstalled() {
        return hasInstalled;
    }

    public void setHasInstalled(boolean hasInstalled) {
        this.hasInstalled = hasInstalled;
    }

    public boolean isIconLoaded() {
        return iconLoaded;
    }

    public void setIconLoaded(boolean iconLoaded) {
        this.iconLoaded = iconLoaded;
    }

    /**
     * Only packageName decides equality, so two gifts of the same package are equal even when
     * their titles, index or flags differ, and SwitchModel.insertGift's contains check then keeps
     * just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftEntity)) {
            return false;
        }
        String other = ((GiftEntity) o).packageName;
        // Two gifts whose package names are both null count as equal.
        return packageName == null ? other == null : packageName.equals(other);
    }

    /**
     * Kept in step with equals: a null package name hashes to 0, and equal gifts share a hash
     * code.
     */
    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
