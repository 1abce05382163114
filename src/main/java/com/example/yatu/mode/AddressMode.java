/*
 * Holds one delivery address and lets it travel between Android components as a Parcelable,
 * writing its seven fields in a fixed order and rebuilding them through CREATOR.
 */
package com.example.yatu.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressMode extends Mode  implements Parcelable {
	private static final long serialVersionUID = 1L;
	public String address_id;
	public String member_id;
	public String address;
	public String true_name;
	public String area_info;
	public String mob_phone; 
	public int    is_default; 
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in createFromParcel exactly; a new field has
		// to go at the same position in both.
		dest.writeString(address_id);
		dest.writeString(member_id);
		dest.writeString(address);
		dest.writeString(true_name);
		dest.writeString(area_info);
		dest.writeString(mob_phone);
		dest.writeInt(is_default);
	}
	
    public static final Parcelable.Creator<AddressMode> CREATOR = new Parcelable.Creator<AddressMode>() {
        public AddressMode createFromParcel(Parcel source) {
        	
        	AddressMode mode = new AddressMode();
        	mode.address_id = source.readString();
        	mode.member_id  = source.readString();
        	mode.address    = source.readString();
        	mode.true_name  = source.readString();
        	mode.area_info  = source.readString();
        	mode.mob_phone  = source.readString();
        	// is_default is written as an int, not a string, so it must be read back with readInt.
        	mode.is_default = source.readInt();
        	
            return mode;
        }
        public AddressMode[] newArray(int size) {
            return new AddressMode[size];
        }
    };

}
