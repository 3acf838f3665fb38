/*
 * A singleton that sends form-encoded POST requests to a list of hosts and returns the verified
 * "data" field of the JSON reply. The public doPost tries each host in turn, starting from the
 * host that last succeeded, which is held in the static sHostPolling and shared by all calls. The
 * private doPost makes one attempt with that host's timeouts and optional LNHost header, then
 * checks the reply's "sig" against an MD5 built by getSignStr and makeUpParamsForSign. The
 * User-Agent and Accept-Language values are fixed when the first getInstance call builds the
 * instance.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.util.Pair;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.HostList;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.Md5Util;
import com.valrovan.sdk.util.ResourcesUtil;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {
	
	private static final String TAG = "OkHttpUtil";

	private static OkHttpUtil sInstance;

	public static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded");

	private OkHttpClient client;
	// Http UA
	private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
	private String mAcceptLanguage;

	/**
	 * Loaded once when the singleton is built, so later changes to the host list are not picked
	 * up.
	 */
	private List<HostList.Host> hosts = Constant.Api.getHosts();
	/**
	 * Index into hosts of the last host that answered successfully, so the next call tries that
	 * host first.
	 */
	private static int sHostPolling = 0;

	private boolean download = false;
	
	private OkHttpUtil(Context context) {
        client= new OkHttpClient();
		// 设置User-Agent
		// @pattern: Android/{Android OS Level} {Device Model}/{Product ID}
		// LnSdk/{SDK Version} NetType/{NetType}
		String deviceName = AndroidUtil.getDeviceName(context);
		String deviceProduct = AndroidUtil.getDeviceProduct(context);
		try {
			// 必须转换为utf-8编码的url格式
			deviceProduct = URLEncoder.encode(deviceProduct, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Fills the five %s in order: API level, device name, encoded product, SDK version and
		// network type. The network type is read only once here, so later network changes do not
		// show in the header.
		mUserAgent = String.format(mUserAgent, AndroidUtil.getAndroidApiLevel(context), deviceName,
				deviceProduct, Constant.SDK_VERSION, AndroidUtil.getNetWorkType(context));

		// 设置Accept-Language
		Locale locale = ResourcesUtil.get().getResources().getConfiguration().locale;
		// Only the language code is sent, for example "zh", with no region part.
		mAcceptLanguage = locale.getLanguage();
	}

	/**
	 * Builds the instance lazily under the class lock. Only the first caller's context is used,
	 * and contexts passed later are ignored.
	 */
	public static synchronized OkHttpUtil getInstance(Context context) {
		if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
		}
		return sInstance;
	}

	/**
	 * 发起http post请求, 支持多服务器轮询
	 * 
	 * @param request
	 *            请求数据
	 * @return 返回的data内容, 失败抛出异常
	 * @throws HttpAccessException
	 * @throws ParseJsonException
	 */
	public String doPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
		// The private doPost either returns true or throws, so this default is thrown only when
		// the host list is empty.
		HttpAccessException exception = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
		// 没有成功访问任何一个地址 抛出异常
		for (int index = 0; index < hosts.size(); index++) {
			try {
				// Wraps around the list. With 3 hosts and sHostPolling = 2, the hosts are tried in
				// the order 2, 0, 1.
				int pos = (sHostPolling + index) % hosts.size();
				Pair<Boolean, String> rsl = doPost(request, hosts.get(pos));
				if (rsl.first) {
					sHostPolling = pos;
					return rsl.second;
				}
			} catch (HttpAccessException e) {
				e.printStackTrace();
				exception = e;
				// 睡眠1秒再访问下一个IP
				try {
					// The pause also happens after the last host fails, just before the exception
					// is thrown.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		throw exception;

	}

	/**
	 * 发起http post请求, 使用指定服务器
	 * 
	 * @param request
	 * @param host
	 * @return
	 * @throws HttpAccessException
	 * @throws ParseJsonException 
	 */
    private Pair<Boolean, String> doPost(BaseRequest request, final HostList.Host host) throws HttpAccessException, ParseJsonException {
    	String writeStr = request.getHttpPostContent();
        LogUtil.Network.i(TAG+"-header","User-Agent = "+mUserAgent+"; Accept-Language = "+mAcceptLanguage);
		LogUtil.Network.i(TAG+"-post", writeStr+", "+host.url + request.getApiUrl());
        RequestBody requestBody = RequestBody.create(FORM_TYPE, writeStr);
		Request okHttpRequest = new Request.Builder()
				.url(host.url + request.getApiUrl())
				.header("User-Agent", mUserAgent)
				.header("Accept-Language", mAcceptLanguage)
				.post(requestBody)
				.build();
        // Builds a per-host copy of the shared client. With timeout = 10, the read timeout is 10 s
        // and the connect timeout is 20 s.
        OkHttpClient.Builder builder = client.newBuilder().readTimeout(host.timeout, TimeUnit.SECONDS).connectTimeout(host.timeout * 2, TimeUnit.SECONDS);
        // The LNHost header is added only when the host defines a non-empty lnHost.
        if(host.lnHost!=null && !"".equals(host.lnHost)) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader("LNHost", host.lnHost)
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        OkHttpClient client = builder.build();
		// These two flags tell the IOException handler whether the failure came from connecting or
		// from reading the body.
		boolean executeSucc = false; // 发起http请求是否成功
		boolean getRespSucc = false; // 获取http返回值是否成功
		String rsl = "";
		try {
			Response response = client.newCall(okHttpRequest).execute();
            executeSucc = true;// 发起http请求成功
            if(response.isSuccessful()) {
                rsl = response.body().string();
                getRespSucc = true;// 获取http返回值成功
                JSONObject jsonObj = new JSONObject(rsl);
                String data;
                // A signature mismatch still returns true with a fixed ret=1 reply, so it does not
                // trigger a try on another host.
                if (jsonObj.get("sig").equals(getSignStr(jsonObj))) {
                     data = jsonObj.getString("data");
                }else {
                     // 验签失败时, 以验签失败结果替代返回数据
                     data = "{\"ret\":1,\"msg\":\"\\u9a8c\\u7b7e\\u5931\\u8d25\"}";
                }
                return new Pair<Boolean, String>(true, data);
            } else {
                response.close();
                // A non-2xx status becomes an HttpAccessException, so the caller moves on to the
                // next host.
                throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code());
            }
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException before execute() returns is reported as a connect error. Every later
			// IOException is reported as a server error, and all of them use code -103.
			if (!executeSucc) {
				throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR, host.url + request.getApiUrl() + ", "
						+ rsl, e);
			}
			if (!getRespSucc) {
				// 获取http返回值失败
				throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, host.url + request.getApiUrl() + ", "
                        + rsl, e);
			}
			throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, host.url + request.getApiUrl() + ", "
                    + rsl, e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ParseJsonException(-101, Constant.Message.HTTP_JSON_ERROR, host.url + request.getApiUrl() + ", "
					+ rsl, e);
		}
	}
    
    /**
     * The TreeMap sorts the keys, so the signed text is always "data=<data>&mode=<mode>&<appKey>".
     * For example, data {} and mode 1 give "data={}&mode=1&<appKey>", which is then MD5-hashed.
     */
    private String getSignStr(JSONObject jsonObject) throws HttpAccessException, JSONException {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("data", jsonObject.getString("data"));
		paramMap.put("mode", jsonObject.getString("mode"));
		String paramsStr = makeUpParamsForSign(paramMap);
		return Md5Util.getMd5(paramsStr);
	}

	/**
	 * Entries with null values are skipped and the trailing "&" is trimmed. A null or empty map
	 * still yields "&" followed by the app key.
	 */
	private String makeUpParamsForSign(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null && params.size() != 0) {
			Set<Map.Entry<String, String>> entrySet = params.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				if (null == entry.getValue()) {
					continue;
				}
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
				sb.append("&");
			}
			if (sb.length() >= 1) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		return sb.toString() + "&" + FusionSdkContext.fusionAppKey;
	}

}
