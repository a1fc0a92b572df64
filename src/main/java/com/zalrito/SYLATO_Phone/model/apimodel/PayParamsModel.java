/*
 * Holds the parameters needed to start a payment. These are the order subject and body, the trade
 * number, the fee, the notify and callback URLs, the signature, and several merchant and service
 * fields, plus the six fields that carry their own comments. Values arrive through
 * fillWithJSONObject or the setters. Gson can rebuild the object through getGsonType, and the
 * object crosses components through the Parcel write/read pair. Every value is kept as a string,
 * so nothing here parses, formats or checks an amount, time or URL.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class PayParamsModel extends BasicProObject {
    private static final long serialVersionUID = -1386426450267489366L;

    private String subject;
    private String body;
    /**
     * Stored exactly as received. No numeric parsing, unit conversion or range check happens in
     * this class.
     */
    private String out_trade_no;
    private String total_fee;
    private String notify_url;
    private String callback_url;
    private String sign;
    private String it_b_pay;
    private String _input_charset;
    private String partner;
    private String payment_type;
    private String seller_id;
    private String service;
    private String timestamp;   //	［字符 String］    微信支付-时间戳
    private String noncestr;    //	［字符 String］    微信支付-随机字符串
    private String prepayid;    //	［字符 String］    微信支付-预支付会话标识
    private String packageValue;//	［字符 String］    微信支付-订单详情
    private String partnerid;   //	［字符 String］    微信支付-微信支付分配的商户号
    private String appid;       //	［字符 String］    微信支付-微信支付分配的公众账号ID

    /**
     * Leaves every field null until fillWithJSONObject or the setters assign it.
     */
    public PayParamsModel() {

    }

    /**
     * Assigns all nineteen fields on each call. A key that is missing from the object sets its
     * field to null, so a second call replaces earlier values rather than merging with them. A
     * null object returns at once and keeps the current values. Values that are not strings are
     * stored as text, so a JSON number 12 becomes "12".
     */
    public void fillWithJSONObject(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            this.subject = object.optString("subject", null);
            this.body = object.optString("body", null);
            this.out_trade_no = object.optString("out_trade_no", null);
            this.total_fee = object.optString("total_fee", null);
            this.notify_url = object.optString("notify_url", null);
            this.callback_url = object.optString("callback_url", null);
            this.sign = object.optString("sign", null);
            this.it_b_pay = object.optString("it_b_pay", null);
            this.timestamp = object.optString("timestamp", null);
            this.noncestr = object.optString("noncestr", null);
            this.prepayid = object.optString("prepayid", null);
            this._input_charset = object.optString("_input_charset", null);
            this.partner = object.optString("partner", null);
            this.payment_type = object.optString("payment_type", null);
            this.seller_id = object.optString("seller_id", null);
            this.service = object.optString("service", null);
            // The JSON key "package" maps to packageValue because package is a reserved word and
            // cannot be used as a Java field name.
            this.packageValue = object.optString("package", null);
            this.partnerid = object.optString("partnerid", null);
            this.appid = object.optString("appid", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the base-class data first, then the nineteen strings in a fixed order. That order
     * differs from fillWithJSONObject, but it must match the Parcel constructor line for line. If
     * one side is reordered, every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.subject);
        dest.writeString(this.body);
        dest.writeString(this.out_trade_no);
        dest.writeString(this.total_fee);
        dest.writeString(this.notify_url);
        dest.writeString(this.callback_url);
        dest.writeString(this.sign);
        dest.writeString(this.it_b_pay);
        dest.writeString(this._input_charset);
        dest.writeString(this.partner);
        dest.writeString(this.payment_type);
        dest.writeString(this.seller_id);
        dest.writeString(this.service);
        dest.writeString(this.timestamp);
        dest.writeString(this.noncestr);
        dest.writeString(this.prepayid);
        dest.writeString(this.packageValue);
        dest.writeString(this.partnerid);
        dest.writeString(this.appid);
    }

    /**
     * Rebuilds an object from a parcel written by writeToParcel. super(in) must consume the
     * base-class data before any field is read. After that, each readString takes the next value
     * in sequence, so a new field has to be added at the same position here and in writeToParcel.
     */
    protected PayParamsModel(Parcel in) {
        super(in);
        this.subject = in.readString();
        this.body = in.readString();
        this.out_trade_no = in.readString();
        this.total_fee = in.readString();
        this.notify_url = in.readString();
        this.callback_url = in.readString();
        this.sign = in.readString();
        this.it_b_pay = in.readString();
        this._input_charset = in.readString();
        this.partner = in.readString();
        this.payment_type = in.readString();
        this.seller_id = in.readString();
        this.service = in.readString();
        this.timestamp =in.readString();
        this.noncestr = in.readString();
        this.prepayid = in.readString();
        this.packageValue = in.readString();
        this.partnerid = in.readString();
        this.appid = in.readString();
    }

    /**
     * Android looks up this static field to recreate instances. createFromParcel delegates to the
     * protected Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<PayParamsModel> CREATOR = new Parcelable.Creator<PayParamsModel>() {
        @Override
        public PayParamsModel createFromParcel(Parcel source) {
            return new PayParamsModel(source);
        }

        @Override
        public PayParamsModel[] newArray(int size) {
            return new PayParamsModel[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public void setIt_b_pay(String it_b_pay) {
        this.it_b_pay = it_b_pay;
    }

    public String get_input_charset() {
        return _input_charset;
    }

    public void set_input_charset(String _input_charset) {
        this._input_charset = _input_charset;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * The anonymous TypeToken subclass captures the concrete class, so Gson deserializes into
	 * PayParamsModel itself rather than into the base type.
	 */
	@Override
    public Type getGsonType() {
        return new TypeToken<PayParamsModel>(){}.getType();
    }




}
