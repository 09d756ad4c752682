/*
 * Each public method answers one lookup request through the same cache-then-request flow. It first
 * builds a cache key from its inputs and asks g.b for that key; a non-empty string is turned into
 * the result type and handed straight to the caller's ResultCallback with success true, and no
 * request is made. Otherwise the caller's callback is wrapped in an inner ResultCallback, the
 * request parameters are built, and the service call plus a matching Juhe observer go to
 * BaseApi.handleObservable. The inner callback converts the provider bean, passes it to g.c or g.d
 * under the same key, then forwards the flag and message.
 */
package stark.common.apis;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.g;
import com.blankj.utilcode.util.u;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;

import stark.common.apis.base.BestStatureBean;
import stark.common.apis.base.BirthEightBean;
import stark.common.apis.base.BirthFlowerBean;
import stark.common.apis.base.GnyjBean;
import stark.common.apis.base.IpAddrBean;
import stark.common.apis.base.JtwzdmQueryBean;
import stark.common.apis.base.PhoneAddrBean;
import stark.common.apis.juhe.JuheBestStatureObserver;
import stark.common.apis.juhe.JuheBirthEightObserver;
import stark.common.apis.juhe.JuheBirthFlowerObserver;
import stark.common.apis.juhe.JuheCharConvertObserver;
import stark.common.apis.juhe.JuheGnyjObserver;
import stark.common.apis.juhe.JuheIpAddressObserver;
import stark.common.apis.juhe.JuheJtwzdmQueryObserver;
import stark.common.apis.juhe.JuhePhoneAddressObserver;
import stark.common.apis.juhe.JuheRetrofitHolder;
import stark.common.apis.juhe.bean.JhBestStatureBean;
import stark.common.apis.juhe.bean.JhBirthEightBean;
import stark.common.apis.juhe.bean.JhBirthFlowerBean;
import stark.common.apis.juhe.bean.JhGnyjBean;
import stark.common.apis.juhe.bean.JhIpAddrBean;
import stark.common.apis.juhe.bean.JhJtwzdmQueryBean;
import stark.common.apis.juhe.bean.JhPhoneAddrBean;
import stark.common.base.ResultCallback;
import stark.common.basic.retrofit.BaseApi;
import stark.common.basic.utils.MD5Utils;

/**
 * 工具类api
 *
 */
@Keep
public class ToolKitApi {

    /**
     * Log tag for the cache-hit messages, taken from the simple class name.
     */
    private static final String TAG = ToolKitApi.class.getSimpleName();

    /**
     * 汉字扩展
     * @param type 转换类型
     */
    public void charConvert(LifecycleOwner owner, int type, String content, ResultCallback<String> iReqRetCallback) {
        // The key text is "charConvert" followed directly by content and then type, so content
        // "abc" with type 1 gives "charConvertabc1" before going to strToMd5By16.
        String cacheKey = MD5Utils.strToMd5By16("charConvert" + content + type);
        String cache = g.b(cacheKey);
        // On a hit the stored string is the answer itself, with no bean conversion, and the
        // callback runs with true and an empty message before this method returns.
        if (!TextUtils.isEmpty(cache)) {
            Log.i(TAG, "charConvert: from cache.");
            if (iReqRetCallback != null) {
                iReqRetCallback.onResult(true, "", cache);
            }
            return;
        }
        // Wraps the caller's callback so a network answer is handed to g.c before the caller sees
        // it.
        ResultCallback<String> innerCb = new ResultCallback<String>() {
            @Override
            public void onResult(boolean isSuc, String msg, @Nullable String obj) {
                // The text goes to g.c whenever it is non-null, even when isSuc is false.
                if (obj != null) {
                    g.c(cacheKey, obj);
                }
                if (iReqRetCallback != null) {
                    iReqRetCallback.onResult(isSuc, msg, obj);
                }
            }
        };
        // The type travels as its decimal text, for example 2 becomes "2".
        FormBody.Builder params = KeyValueFormBuilder.create("key", "YOUR_CHAR_CONVERT_KEY");
        params.add("type", type + "");
        params.add("text", content);
        BaseApi.handleObservable(owner, JuheRetrofitHolder.INSTANCE.getApiService().charConvert(params.build()),
                new JuheCharConvertObserver(innerCb));
    }

    /**
     * 最佳身高
     * @param height 身高,保留1位小数
     */
    public void getBestStature(LifecycleOwner owner, float height, ResultCallback<BestStatureBean> iReqRetCallback) {
        // 保留1位
        String newVal = String.format(Locale.US, "%.1f", height);
        // Locale.US makes the decimal separator a dot, so Float.valueOf can read the text back in
        // any device locale; for example 170.46 becomes "170.5" and then 170.5f.
        height = Float.valueOf(newVal);

        // The key uses the rounded text, so inputs such as 170.46 and 170.5 share one cached
        // result.
        String cacheKey = CacheKeyUtils.buildKey("bestStature", newVal);
        String cache = g.b(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            Log.i(TAG, "getBestStature: from cache.");
            BestStatureBean bean = u.a(cache, BestStatureBean.class);
            if (iReqRetCallback != null) {
                iReqRetCallback.onResult(true, "", bean);
            }
            return;
        }
        ResultCallback<JhBestStatureBean> innerCb = new ResultCallback<JhBestStatureBean>() {
            @Override
            public void onResult(boolean isSuc, String msg, @Nullable JhBestStatureBean obj) {
                // When the provider returns nothing, res stays null, g.c is not called, and the
                // caller still gets isSuc and msg with a null bean.
                BestStatureBean res = null;
                if (obj != null) {
                    // The provider bean becomes the public bean by passing it through u.d and then
                    // u.a. What g.c receives is u.d of that public bean, which is the same text
                    // the cache-hit branch later hands to u.a.
                    String infoJson = u.d(obj);
                    res = u.a(infoJson, BestStatureBean.class);
                    g.c(cacheKey, u.d(res));
                }
                if (iReqRetCallback != null) {
                    iReqRetCallback.onResult(isSuc, msg, res);
                }
            }
        };
        FormBody.Builder params = KeyValueFormBuilder.create("key", "YOUR_BEST_STATURE_KEY");
        // Sends the rounded float's string form, for example "170.5".
        params.add("height", height + "");
        BaseApi.handleObservable(owner, JuheRetrofitHolder.INSTANCE.getApiService().bestStature(params.build()),
                new JuheBestStatureObserver(innerCb));
    }

    /**
     * 生辰八字
     * @param year  年
     * @param month 月
     * @param day   日
     * @param hour  时
     */
    public void getBirthEight(LifecycleOwner owner, int year, int month, int day, int hour, ResultCallback<BirthEightBean> iReqRetCallback) {
        // Year, month, day and hour are joined with '-' before hashing. For example,
        // 2000, 5, 6 and 7 give "birthEight2000-5-6-7".
        String cacheKey = MD5Utils.strToMd5By16("" + "birthEight" + ("" + year + "-" + month + "-" + day + "-" + hour).trim());
        String cache = g.b(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            Log.i(TAG, "getBirthEight: from cache.");
            BirthEightBean bean = u.a(cache, BirthEightBean.class);
            if (iReqRetCallback != null) {
                iReqRetCallback.onResult(true, "", bean);
            }
            return;
        }
        ResultCallback<JhBirthEightBean> innerCb = new ResultCallback<JhBirthEightBean>() {
            @Override
            public void onResult(boolean isSuc, String msg, @Nullable JhBirthEightBean obj) {
                BirthEightBean res = null;
                if (obj != null) {
                    String infoJson = u.d(obj);
                    res = u.a(infoJson, BirthEightBean.class);
                    g.c(cacheKey, u.d(res));
                }
                if (iReqRetCallback != null) {
                    iReqRetCallback.onResult(isSuc, msg, res);
                }
            }
        };
        // Each date part goes as its own form field.
        FormBody.Builder params = KeyValueFormBuilder.create("key", "YOUR_BIRTH_EIGHT_KEY");
        params.add("year", String.valueOf(year));
        params.add("month", String.valueOf(month));
        params.add("day", String.valueOf(day));
        params.add("hour", String.valueOf(hour));
        BaseApi.handleObservable(owner, JuheRetrofitHolder.INSTANCE.getApiService().birthEight(params.build()),
                new JuheBirthEightObserver(innerCb));
    }

    /**
     * 生日花语查询
     * @param month 月
     * @param day   日
     */
    public void getBirthFlower(LifecycleOwner owner, int month, int day, ResultCallback<BirthFlowerBean> iReqRetCallback) {
        // Month and day are joined with '-', so May 6 gives "birthFlower5-6" before hashing.
        String cacheKey = MD5Utils.strToMd5By16("" + "birthFlower" + (month + "-" + day));
        String cache = g.b(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            Log.i(TAG, "getBirthFlower: from cache.");
            BirthFlowerBean bean = u.a(cache, BirthFlowerBean.class);
            if (iReqRetCallback != null) {
                iReqRetCallback.onResult(true, "", bean);
            }
            return;
        }
        ResultCallback<JhBirthFlowerBean> innerCb = new ResultCallback<JhBirthFlowerBean>() {
            @Override
            public void onResult(boolean isSuc, String msg, @Nullable JhBirthFlowerBean obj) {
                BirthFlowerBean res = null;
                if (obj != null) {
                    String infoJson = u.d(obj);
                    res = u.a(infoJson, BirthFlowerBean.class);
                    g.c(cacheKey, u.d(res));
                }
                if (iReqRetCallback != null) {
                    iReqRetCallback.onResult(isSuc, msg, res);
                }
            }
        };
        FormBody.Builder params = KeyValueFormBuilder.create("key", "YOUR_BIRTH_FLOWER_KEY");
        // The keyword is the same "month-day" text used in the cache key, for example "5-6".
        params.add("keyword", month + "-" + day);
        BaseApi.handleObservable(owner, JuheRetrofitHolder.INSTANCE.getApiService().birthFlower(params.build()),
                new JuheBirthFlowerObserver(innerCb));
    }

    /**
     * IP地址查询
     * @param ip ip
     */
    public void getIpAddress(LifecycleOwner owner, @NonNull String ip, ResultCallback<IpAddrBean> iReqRetCallback) {
        // The IP string is passed as given, so the same address written differently yields a
        // separate key.
        String cacheKey = CacheKeyUtils.buildKey("ipAddress", ip);
        String cache = g.b(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            Log.i(TAG, "getIpAddress: from cache.");
            IpAddrBean bean = u.a(cache, IpAddrBean.class);
            if (iReqRetCallback != null) {
                iReqRetCallback.onResult(true, "", bean);
            }
            return;
        }

        ResultCallback<JhIpAddrBean> innerCb = new ResultCallback<JhIpAddrBean>() {
            @Override
            public void onResult(boolean isSuc, String msg, @Nullable JhIpAddrBean obj) {
                IpAddrBean res = null;
                if (obj != null) {
                    String infoJson = u.d(obj);
                    res = u.a(infoJson, IpAddrBean.class);
                    g.c(cacheKey, u.d(res));
                }
                if (iReqRetCallback != null) {
                    iReqRetCallback.onResult(isSuc, msg, res);
                }
            }
        };

        // Both pairs go to ParamFormBuilder.create in one call, where the other methods call
        // KeyValueFormBuilder.create and then add fields.
        FormBody.Builder params = ParamFormBuilder.create("key", "YOUR_IP_ADDRESS_KEY", "ip", ip);
        BaseApi.handleObservable(owner, JuheRetrofitHolder.INSTANCE.getApiService().ipAddress(params.build()),
                new JuheIpAddressObserver(innerCb));
    }

    /**
     * 归属地查询
     * @param phone 手机号
     */
    public void getPhoneAddress(LifecycleOwner owner, @NonNull String phone, ResultCallback<PhoneAddrBean> iReqRetCallback) {
        // The key is built from the phone text exactly as passed in.
        String cacheKey = CacheKeyUtils.buildKey("phoneAddress", phone);
        String cache = g.b(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            Log.i(TAG, "getPhoneAddress: from cache.");
            PhoneAddrBean bean = u.a(cache, PhoneAddrBean.class);
            if (iReqRetCallback != null) {
                iReqRetCallback.onResult(true, "", bean);
            }
            return;
        }

        ResultCallback<JhPhoneAddrBean> innerCb = new ResultCallback<JhPhoneAddrBean>() {
            @Override
            public void onResult(boolean isSuc, String msg, @Nullable JhPhoneAddrBean obj) {
                PhoneAddrBean res = null;
                if (obj != null) {
                    String infoJson = u.d(obj);
                    res = u.a(infoJson, PhoneAddrBean.class);
                    g.c(cacheKey, u.d(res));
                }
                if (iReqRetCallback != null) {
                    iReqRetCallback.onResult(isSuc, msg, res);
                }
            }
        };
        // Key and phone go to phoneAddress as direct arguments, not as a form body.
        BaseApi.handleObservable(owner, JuheRetrofitHolder.INSTANCE.getApiService()
                .phoneAddress("YOUR_PHONE_ADDRESS_KEY", phone), new JuhePhoneAddressObserver(innerCb));
    }

    /**
     * 国内油价查询
     */
    public void gnyjQuery(LifecycleOwner owner, ResultCallback<List<GnyjBean>> iReqRetCallback) {
        // The key has no input in it, so every caller shares one entry.
        String cacheKey = MD5Utils.strToMd5By16("" + "gnyjQuery");
        String cache = g.b(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            Log.i(TAG, "gnyjQuery: from cache.");
            // A TypeToken is needed because a Class literal cannot express List<GnyjBean>; Java
            // erases the element type, and an anonymous subclass keeps it.
            Type type = new TypeToken<List<GnyjBean>>() {
            }.getType();
            List<GnyjBean> bean = u.b(cache, type);
            if (iReqRetCallback != null) {
                // Cache hits here report "Success" as the message, where the earlier methods pass
                // an empty string.
                iReqRetCallback.onResult(true, "Success", bean);
            }
            return;
        }
        ResultCallback<List<JhGnyjBean>> innerCb = new ResultCallback<List<JhGnyjBean>>() {
            @Override
            public void onResult(boolean isSuc, String msg, @Nullable List<JhGnyjBean> obj) {
                List<GnyjBean> res = null;
                // A null or empty list leaves res null, so an empty answer is neither stored nor
                // forwarded as an empty list; the caller gets null.
                if (obj != null && obj.size() > 0) {
                    res = new ArrayList<>();
                    // Each provider item is converted on its own with u.d and u.a and appended in
                    // the order received.
                    for (JhGnyjBean bean : obj) {
                        String infoJson = u.d(bean);
                        GnyjBean jtwzdmQueryBean = u.a(infoJson, GnyjBean.class);
                        res.add(jtwzdmQueryBean);
                    }
                }
                if (res != null) {
                    // Only this method uses g.d, with a third argument of 86400 (24 * 60 * 60).
                    // The other methods use g.c with two arguments.
                    g.d(cacheKey, u.d(res), 24 * 60 * 60);
                }
                if (iReqRetCallback != null) {
                    iReqRetCallback.onResult(isSuc, msg, res);
                }
            }
        };
        FormBody.Builder params = KeyValueFormBuilder.create("key", "YOUR_GNYJ_QUERY_KEY");
        BaseApi.handleObservable(owner, JuheRetrofitHolder.INSTANCE.getApiService().gnyjQuery(params.build()),
                new JuheGnyjObserver(innerCb));
    }

    /**
     * 交通违章代码查询
     * @param code 违章代码
     */
    public void jtwzdmQuery(LifecycleOwner owner, String code, ResultCallback<JtwzdmQueryBean> iReqRetCallback) {
        // The prefix keeps its trailing colon, so the key text differs from one built with
        // "jtwzdmQuery".
        String cacheKey = CacheKeyUtils.buildKey("jtwzdmQuery:", code);
        String cache = g.b(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            Log.i(TAG, "jtwzdmQuery: from cache.");
            JtwzdmQueryBean bean = u.a(cache, JtwzdmQueryBean.class);
            if (iReqRetCallback != null) {
                iReqRetCallback.onResult(true, "Success", bean);
            }
            return;
        }

        ResultCallback<JhJtwzdmQueryBean> innerCb = new ResultCallback<JhJtwzdmQueryBean>() {
            @Override
            public void onResult(boolean isSuc, String msg, @Nullable JhJtwzdmQueryBean obj) {
                JtwzdmQueryBean res = null;
                if (obj != null) {
                    String infoJson = u.d(obj);
                    res = u.a(infoJson, JtwzdmQueryBean.class);
                }
                // Storing depends on the converted bean being non-null, not only on the provider
                // bean.
                if (res != null) {
                    g.c(cacheKey, u.d(res));
                }
                if (iReqRetCallback != null) {
                    iReqRetCallback.onResult(isSuc, msg, res);
                }
            }
        };

        // The violation code is sent unchanged, as the "code" field.
        FormBody.Builder params = ParamFormBuilder.create("key", "YOUR_JTWZDM_QUERY_KEY", "code", code);
        BaseApi.handleObservable(owner, JuheRetrofitHolder.INSTANCE.getApiService().jtwzdmQuery(params.build()),
                new JuheJtwzdmQueryObserver(innerCb));
    }
}
