/*
 * Client calls for a user's points on the server: queryPoints fetches the balance and changePoints
 * submits a change. Both build puid, pkg and, for a change, points parameters, then sign them with
 * SignUtil and append the signature as "sig". They send the request unencrypted and uncompressed
 * to the ApiHost host and read the JSON "status" object. Failures are folded into return values
 * instead of being thrown.
 */
package com.ralradex.singlesdk.service;

import android.content.Context;

import com.ralradex.commons.net.http.RequestBuilder;
import com.ralradex.commons.util.JsonUtil;
import com.ralradex.commons.util.Logger;
import com.ralradex.commons.util.ShareConfig;
import com.ralradex.config.ApiHost;
import com.ralradex.sign.SignUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 积分相关服务类
 */
public final class PointsService {

    /**
     * 查询积分, 若返回负数, 则出错
     */
    public static int queryPoints(Context context, String puid, String pkg) {
        // Returns the point count, or 0 when the response has no spoint object. It returns -1 when
        // status.code is nonzero, -2 without a status object and -3 on any exception.
        int result = 0;
        try {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("puid", puid));
            list.add(new BasicNameValuePair("pkg", pkg));
            // SignUtil sees only puid and pkg here, because sig is appended after it is computed.
            String sig = SignUtil.sign(list);
            list.add(new BasicNameValuePair("sig", sig));
            String url = ApiHost.getHost() + "/searchSpoint.do";
            String data = RequestBuilder.create(context, url, list, ShareConfig.get(context, "sharesdk"))
                    .setEncrypt(false).setCompress(false).fetch();
            JSONObject o = new JSONObject(data);
            JSONObject statusDic = JsonUtil.getJSONObject(o, "status");
            JSONObject dataDic = JsonUtil.getJSONObject(o, "spoint");
            if (statusDic == null) {
                result = -2;
            } else {
                // The cast needs code to be a JSON integer. A missing code or a string value
                // throws, which gives -3.
                int code = (Integer) statusDic.get("code");
                if (code != 0) {
                    result = -1;
                } else if (dataDic == null) {
                    result = 0;
                } else {
                    // A missing points key makes get throw, which gives -3, as does a non-integer
                    // value such as 2.5 or a string.
                    Integer points = (Integer) dataDic.get("points");
                    if (points == null) {
                        result = 0;
                    } else {
                        result = points;
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
            result = -3;
        }
        return result;
    }

    /**
     * 修改积分, 返回 0表示成功, 其他值表示失败
     */
    public static int changePoints(Context context, String puid, String pkg, String points) {
        // 0 on success, the server's nonzero code otherwise, -2 without a status object, -3 on any
        // exception, such as a code that is not a JSON integer.
        int result = 0;
        try {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("puid", puid));
            list.add(new BasicNameValuePair("pkg", pkg));
            // points is sent exactly as the caller's string, and it is in the list before signing,
            // so the signature covers puid, pkg and points.
            list.add(new BasicNameValuePair("points", points));
            String sig = SignUtil.sign(list);
            list.add(new BasicNameValuePair("sig", sig));
            String url = ApiHost.getHost() + "/changeSpoint.do";
            String data = RequestBuilder.create(context, url, list, ShareConfig.get(context, "sharesdk"))
                    .setEncrypt(false).setCompress(false).submit();
            JSONObject o = new JSONObject(data);
            JSONObject statusDic = JsonUtil.getJSONObject(o, "status");
            if (statusDic == null) {
                result = -2;
            } else {
                int code = (Integer) statusDic.get("code");
                if (code == 0) {
                    result = 0;
                } else {
                    result = code;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -3;
        }
        return result;
    }

}
