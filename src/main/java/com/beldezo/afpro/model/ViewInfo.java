/*
 * Carries what the locker needs to build a view: layout resource, type, mode, gravity, names and
 * paths. It can be copied or passed through a Parcel. Mode is kept as a PromotionType ordinal so
 * it parcels as a plain int.
 */
package com.beldezo.afpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldezo.afpro.util.LockerConfig;

public class ViewInfo implements Parcelable{
	public int type;
	public int layoutRes;


	public int mode;
	public int gravity;
	public String name;
	public String path;
	public String lockPath;
	public String key;


	public ViewInfo(int type, int layoutRes, LockerConfig.PromotionType mode, int gravity, String name, String path,
                    String lockPath, String key) {
		this.type = type;
		this.layoutRes = layoutRes;
		// Storing the ordinal ties stored and parcelled values to the enum's declaration order, so
		// reordering PromotionType changes what a number means.
		this.mode = mode.ordinal();
		this.gravity = gravity;
		this.name = name;
		this.path = path;
		this.lockPath = lockPath;
		this.key = key;
	}

	public ViewInfo(ViewInfo other){
		// Converts the ordinal back through values(), which throws ArrayIndexOutOfBoundsException
		// when mode is out of range. The string references are shared with the other instance.
		this(other.type, other.layoutRes, LockerConfig.PromotionType.values()[other.mode], other.gravity, other.name, other.path, other.lockPath, other.key);
	}

    /**
     * Reads fields in exactly the order writeToParcel writes them, four ints then four strings, so
     * the two must change together.
     */
    public ViewInfo(Parcel in){
        type = in.readInt();
        layoutRes = in.readInt();

        mode = in.readInt();
        gravity = in.readInt();
        name = in.readString();
        path = in.readString();
        lockPath = in.readString();
        key = in.readString();
    }

    public static final Creator<ViewInfo> CREATOR = new Creator<ViewInfo>() {

        @Override
        public ViewInfo createFromParcel(Parcel source) {
            return new ViewInfo(source);
        }

        @Override
        public ViewInfo[] newArray(int size) {
            return new ViewInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(layoutRes);

        dest.writeInt(mode);
        dest.writeInt(gravity);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(lockPath);
        dest.writeString(key);
    }

}
