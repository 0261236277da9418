package net.fenrezo.xueleed.common.util;

import android.app.Activity;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.summary.model.Area;
import net.fenrezo.xueleed.summary.model.KeyValueModel;

/**
 * Areas by their 6-digit administrative codes: a province is xx0000, a city xxxx00, a district any
 * other code. The cities of a province, each with its districts, are read once from the local area
 * data (res/raw/area.json) and kept.
 */
public class AreaHelper {

    private static final Map<String, List<Area>> sCities = new HashMap<>();

    public interface IAreaCallBack {
        void onSuccess(List<Area> data);

        void onFail();
    }

    public static boolean isProvince(String code) {
        return !TextUtils.isEmpty(code) && code.endsWith("0000");
    }

    public static boolean isCity(String code) {
        return !TextUtils.isEmpty(code) && code.endsWith("00") && !isProvince(code);
    }

    public static boolean isArea(String code) {
        return !TextUtils.isEmpty(code) && !code.endsWith("00");
    }

    public static String getProvinceCode(String code) {
        return code.substring(0, 2) + "0000";
    }

    public static String getCityCode(String code) {
        return code.substring(0, 4) + "00";
    }

    /**
     * The name of the city that holds the code (a city or one of its districts); "" when absent.
     */
    public static String getCityName(List<KeyValueModel> cities, String code) {
        return findName(cities, getCityCode(code));
    }

    public static String getAreaName(List<KeyValueModel> districts, String code) {
        return findName(districts, code);
    }

    private static String findName(List<KeyValueModel> list, String code) {
        if (list != null) {
            for (KeyValueModel model : list) {
                if (TextUtils.equals(model.getCode(), code)) {
                    return model.getName();
                }
            }
        }
        return "";
    }

    public static List<KeyValueModel> convertArea(List<Area> areas) {
        List<KeyValueModel> list = new ArrayList<>();
        if (areas != null) {
            for (Area area : areas) {
                KeyValueModel model = new KeyValueModel();
                model.setName(area.getName());
                model.setCode(area.getCode());
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Answers the cities of the province on the main thread; the first call reads the area data in
     * the background. A null callback only loads it. A province without data fails.
     */
    public static void getAreaList(final Activity activity, final String provinceCode, final IAreaCallBack callBack) {
        synchronized (sCities) {
            if (sCities.containsKey(provinceCode)) {
                if (callBack != null) {
                    callBack.onSuccess(sCities.get(provinceCode));
                }
                return;
            }
        }
        final InputStream in = activity.getResources().openRawResource(R.raw.area);
        new XLTask<List<Area>>() {
            @Override
            protected List<Area> doInBackground() throws Throwable {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    IOUtil.copy(in, bytes);
                } finally {
                    IOUtil.closeQuietly(in);
                }
                List<Area> provinces = JsonUtil.jsonToArray(bytes.toString("UTF-8"), Area.class);
                synchronized (sCities) {
                    for (Area province : provinces) {
                        sCities.put(province.getCode(), province.getChildren());
                    }
                    return sCities.get(provinceCode);
                }
            }

            @Override
            protected void onSuccess(List<Area> cities) {
                if (callBack == null) {
                    return;
                }
                if (cities == null) {
                    callBack.onFail();
                } else {
                    callBack.onSuccess(cities);
                }
            }

            @Override
            protected void onError(Throwable e) {
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        }.execute();
    }
}
