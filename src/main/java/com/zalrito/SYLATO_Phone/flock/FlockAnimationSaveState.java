/*
 * Saves the view's expanded flag along with its superstate, writing it as an int after the
 * superstate, 1 for true and 0 for false.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;

public class FlockAnimationSaveState extends View.BaseSavedState {
    public static final Creator<FlockAnimationSaveState> CREATOR = new Creator<FlockAnimationSaveState>() {
        @Override
        public FlockAnimationSaveState createFromParcel(Parcel parcel) {
            return new FlockAnimationSaveState(parcel);
        }

        @Override
        public FlockAnimationSaveState[] newArray(int i) {
            return new FlockAnimationSaveState[i];
        }
    };
    public boolean expanded;

    public FlockAnimationSaveState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.expanded ? 1 : 0);
    }

    private FlockAnimationSaveState(Parcel parcel) {
        super(parcel);
        // Reads in the same order writeToParcel wrote, superstate first and then the flag; any
        // value other than 1 restores as false.
        this.expanded = parcel.readInt() == 1;
    }
}
