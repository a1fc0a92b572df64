/*
 * Describes one command that changes a layout of blocks: a type string, a row/column position and
 * the block it applies to. isForceAdd and isForceRemove read the type, and the nested Position
 * carries the grid coordinates. Both classes are Parcelable, and the outer class writes its
 * parent's data, then type, then position, then block info, which its Parcel constructor reads
 * back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BlockCommandModel extends BasicProObject implements Cloneable{

	@SerializedName("type")
	private String type;//add_block :强制显示及固定位置，remove_block:强制不显示
	@SerializedName("position")
	private Position position;
	@SerializedName("block_info")
	private BlockInfoModel block_info;
	
    /**
     * Row and column are kept as strings, as they arrive in the JSON, and are not parsed here.
     */
    public static class Position implements android.os.Parcelable {

		@SerializedName("row")
		private String row;
		@SerializedName("col")
		private String col;
		
		/**
		 * Reads row and then column, the order writeToParcel uses.
		 */
		public Position(Parcel parcel) {
			this.row = parcel.readString();
			this.col = parcel.readString();
		}
		public String getCol() {
			return col;
		}
		public String getRow() {
			return row;
		}
		public void setCol(String col) {
			this.col = col;
		}
		public void setRow(String row) {
			this.row = row;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		public Type getGsonType() {
			return new TypeToken<Position>() {}.getType();
		}
		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeString(this.row);
			parcel.writeString(this.col);
		}
		
		public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>(){

			@Override
			public Position createFromParcel(Parcel parcel) {
				return new Position(parcel);
			}

			@Override
			public Position[] newArray(int size) {
				return new Position[size];
			}
		};
	}
	
	public BlockCommandModel(Parcel parcel) {
		super(parcel);
		this.type = parcel.readString();
		// readValue needs a class loader that can see the value's class in order to find its
		// CREATOR. writeValue records a type tag, so a null position or block info survives the
		// round trip as null.
		ClassLoader loader = Position.class.getClassLoader();
		this.position = (Position) parcel.readValue(loader);
		loader = BlockInfoModel.class.getClassLoader();
		this.block_info = (BlockInfoModel) parcel.readValue(loader);
	}
	
	
	/**
	 * If super.clone throws, the exception is printed and null is returned, so callers must check
	 * the result for null.
	 */
	@Override
	protected Object clone() {
		Object object = null;
		try {
			object = super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<BlockCommandModel>() {
        }.getType();
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(type);
		// writeValue rather than writeParcelable pairs with the readValue calls in the Parcel
		// constructor, and this order must match them.
		parcel.writeValue(position);
        parcel.writeValue(block_info);
	}
	
	public final static Parcelable.Creator<BlockCommandModel> CREATOR = new Parcelable.Creator<BlockCommandModel>() {

				@Override
				public BlockCommandModel createFromParcel(Parcel parcel) {
					return new BlockCommandModel(parcel);
				}

				@Override
				public BlockCommandModel[] newArray(int size) {
					return new BlockCommandModel[size];
				}

			};
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	public BlockInfoModel getModel() {
		return block_info;
	}

	public Position getPosition() {
		return position;
	}

	public String getType() {
		return type;
	}

	/**
	 * Calling equals on the constant means a null type gives false rather than throwing; the same
	 * holds in isForceRemove.
	 */
	public boolean isForceAdd() {
		 if("add_block".equals(type)){
			 return true;
		 }
		return false;
	}

	public boolean isForceRemove() {
		 if("remove_block".equals(type)){
			 return true;
		 }
		return false;
	}

	public void setModel(BlockInfoModel blockInfoModel) {
		this.block_info = blockInfoModel;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public void setType(String type) {
		this.type = type;
	}
	private static final long serialVersionUID = 212274233991820230L;
}
