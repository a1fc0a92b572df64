/*
 * Obtains the OAID and AAID device identifiers through MdidSdkHelper and keeps them in
 * MiitIdStore. On API 29 and above, the singleton's constructor starts the SDK with itself as
 * listener until the store is marked initialized. OnSupport saves the ids and flags, and the
 * getters read them back from the store.
 */
package app.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

import app.util.AppUtils;

/**
 * 类描述：获取OAID的工具类(也包含VAID和AAID)
 */
public class OaidHelper implements IIdentifierListener {

    private volatile static OaidHelper instance;

    private String oaid;
    private String aaid;

    /**
     * 获取实例
     * @param context Context
     * @return OaidHelper
     */
    @NonNull
    public static OaidHelper getInstance(@NonNull Context context) {
        if (OaidHelper.instance == null) {
            synchronized (OaidHelper.class) {
                if (OaidHelper.instance == null) {
                    OaidHelper.instance = new OaidHelper(context);
                }
            }
        }
        return OaidHelper.instance;
    }

    /**
     * Below API 29 the SDK is never started, so the getters return the stored values, normally
     * empty, and isSupported returns the stored flag.
     */
    private OaidHelper(@NonNull Context context) {
        // 只有大于等于 29sdk才抓取OAID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MiitIdStore store = MiitIdStore.getInstance(context);
            // 未初始化OAID
            if (!store.isInited()) {
                int resultInt = this.initSdk();
                // A nonzero init result is turned into a message only when the app is debuggable.
                if (AppUtils.isDebuggable(context) && resultInt != 0) {
                    this.logInitResult(resultInt);
                }
            }
        }
    }

    private void logInitResult(int resultInt) {
        // 获取OAID初始化结果
        Resources resources = SYLATOApplication.getInstance().getResources();

        String hint;
        // Each listed SDK result code selects its own string resource, and any other code falls
        // back to the unknown-error text.
        switch (resultInt) {
            case 1008611:
                hint = resources.getString(R.string.manufacturer_nosupport);
                break;
            case 1008612:
                hint = resources.getString(R.string.device_nosupport);
                break;
            case 1008613:
                hint = resources.getString(R.string.load_configfile_error);
                break;
            case 1008614:
                hint = resources.getString(R.string.result_delay_error);
                break;
            case 1008615:
                hint = resources.getString(R.string.helper_call_error);
                break;
            default:
                hint = resources.getString(R.string.unknown_error);
                break;
        }

        hint = "MdidSdkHelper init result info: " + hint;
    }

    /**
     * OnSupport
     * @param status boolean
     * @param supplier IdSupplier
     */
    @Override
    public void OnSupport(boolean status, IdSupplier supplier) {
        // A null supplier leaves the init flag unset, so the next process start calls the SDK
        // again.
        if (supplier == null) {
            return;
        }

        MiitIdStore store = MiitIdStore.getInstance(SYLATOApplication.getInstance());
        // Ids are written only when status is true. The support and init flags are written in both
        // cases, so an unsupported device is not initialized again.
        if (status) {
            store.setOaid(supplier.getOAID());
            store.setVaid(supplier.getVAID());
            store.setAaid(supplier.getAAID());
        }
        store.setSupported(status);
        store.setInited(true);
    }

    /**
     * 获取AAID
     * @return String
     */
    public String getAaid() {
        // Empty values are not cached, so each call rereads the store until the SDK callback has
        // saved a non-empty id. getOaid works the same way.
        if (this.aaid == null || this.aaid.isEmpty()) {
            this.aaid = MiitIdStore.getInstance(SYLATOApplication.getInstance()).getAaid();
        }
        return this.aaid;
    }

    public String getOaid() {
        if (this.oaid == null || this.oaid.isEmpty()) {
            this.oaid = MiitIdStore.getInstance(SYLATOApplication.getInstance()).getOaid();
        }
        return this.oaid;
    }

    /**
     * 初始化SDK
     */
    private int initSdk() {
        return MdidSdkHelper.InitSdk(SYLATOApplication.getInstance(), true, this);
    }

    /**
     * 是否支持OAID
     */
    public boolean isSupported() {
        // Read from the store on every call rather than cached in a field.
        return MiitIdStore.getInstance(SYLATOApplication.getInstance()).isSupported();
    }

}
