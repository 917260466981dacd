/*
 * Sends the app's update query to HOST_URL over Apache HttpClient and parses a 200 reply's body as
 * JSON into a ULibResponse. getRequestParams builds the form fields: package, version code,
 * channel, country and app language. executePostHttp sends them as a URL-encoded POST body, and
 * executeGetHttp sends them as a query string. The overload posts raw bytes to any server, with
 * the caller's query parameters in the URL. Each request builds a new client through
 * getHttpClient, then sets timeouts on its parameters. All calls block the calling thread, and
 * failures reach the caller through rethrow as the original exceptions.
 */
package com.lanverio.UpAndAuLib.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanverio.UpAndAuLib.UpgradeAndAuxiliaryConstant;
import com.lanverio.UpAndAuLib.utils.ManifestUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ULibHttpClient {
    /**
     * When true, executePostHttp logs each response's status code under TAG.
     */
    private static final boolean DEG = true; 
    private static final String TAG = ULibHttpClient.class.getSimpleName();
    private Context mContext;

    private static final String CHARSET = "UTF-8";
    /**
     * These three values are used only by the form POST and the GET; the byte-array overload uses
     * twice CONNECTION_MANAGER_TIMEOUT instead.
     */
    private final int SOCKET_TIMEOUT = 20 * 1000;       //socket timeout,20s  
    private final int CONNECTION_TIMEOUT = 20 * 1000;//Tcp timeout,20s
    private final int CONNECTION_MANAGER_TIMEOUT = 20 * 1000; //ManagerTimeout.20s
    
    public ULibHttpClient(Context c){
        mContext = c;
    }
    
    /**
     * Builds a new client with its own thread-safe connection manager on each call. It uses HTTP
     * 1.1, UTF-8 content, Expect: 100-continue and 5000 ms timeouts, with plain sockets on port 80
     * and the default SSL factory on 443. Callers adjust timeouts through the returned client's
     * params.
     */
    public HttpClient getHttpClient()
    {
        /** HttpClient configuration*/
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, CHARSET);
        HttpProtocolParams.setUseExpectContinue(params, true);
        ConnManagerParams.setTimeout(params, 5000L);
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        /** Set Schemes */
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager ccm =  new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(ccm, params);
    }
    
    /**
     * Every request carries the same fields, and applanguage is added exactly once: from the
     * resources' configuration locale when present, otherwise from the default locale.
     */
    public List<NameValuePair> getRequestParams(){
        List<NameValuePair> nameValPairs = new ArrayList<NameValuePair>();
        nameValPairs.add(new BasicNameValuePair("pkgname", mContext.getPackageName()));//包名
        nameValPairs.add(new BasicNameValuePair("vercode", String.valueOf(ManifestUtil.getVersionCode(mContext))));//版本号
        nameValPairs.add(new BasicNameValuePair("channelid", String.valueOf(ManifestUtil.getChannelID(mContext))));
        nameValPairs.add(new BasicNameValuePair("location",Locale.getDefault().getCountry() ));
        
        boolean locallanguagenull = true;
        String locallanguage = null;
        // Exactly one of the four checks below matches a non-null locale. en_US gives "en-US",
        // "zh" with no country gives "zh", and a country alone gives that country. A locale with
        // neither falls back to the default locale as language-country.
        if(mContext.getResources()!=null&&mContext.getResources().getConfiguration()!=null&&mContext.getResources().getConfiguration().locale != null){
            Locale  locale = mContext.getResources().getConfiguration().locale;
            if(!TextUtils.isEmpty(locale.getLanguage())||!TextUtils.isEmpty(locale.getCountry())){//locale的语言或者国家不为空
                locallanguagenull = false;
            }
            if(locallanguagenull){//locale的语言和国家都为空
                locallanguage =    Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry(); 
                nameValPairs.add(new BasicNameValuePair("applanguage", locallanguage));
            }
            if(!TextUtils.isEmpty(locale.getLanguage())&&TextUtils.isEmpty(locale.getCountry())){//语言不为空，国家为空
                locallanguage =  locale.getLanguage();
                nameValPairs.add(new BasicNameValuePair("applanguage", locallanguage));
            }
            if(TextUtils.isEmpty(locale.getLanguage())&&!TextUtils.isEmpty(locale.getCountry())){//语言为空，国家不为空
                locallanguage =  locale.getCountry();
                nameValPairs.add(new BasicNameValuePair("applanguage", locallanguage));
            }
            if(!TextUtils.isEmpty(locale.getLanguage())&&!TextUtils.isEmpty(locale.getCountry())){//语言和国家都不为空
                locallanguage =  locale.getLanguage()+"-"+locale.getCountry();
                nameValPairs.add(new BasicNameValuePair("applanguage", locallanguage));
            }
        }else{
            // Without resources, a configuration or a locale, the default locale is sent as
            // language-country, e.g. "fr-FR".
            locallanguage =    Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
            nameValPairs.add(new BasicNameValuePair("applanguage", locallanguage));
        }
        return nameValPairs;
    }
    
    /**
     * 同步方式提交POST请求，注意是在调用线程上提交的，需要开启线程
     * @return 
     */
    public ULibResponse executePostHttp() {
        ULibResponse response = null;
        HttpPost  request = null;
        HttpClient client = null;
        HttpEntity entity = null;
        List<NameValuePair> params = getRequestParams();
        try {
            request = new HttpPost(UpgradeAndAuxiliaryConstant.HOST_URL);
            if(params != null){
                // The fields are encoded into the body as application/x-www-form-urlencoded in
                // UTF-8.
                request.setEntity(new UrlEncodedFormEntity(params, CHARSET));
            }
            client  = getHttpClient();
            // These first two keys are the socket and connection timeout parameters, so 20000 ms
            // replaces the 5000 ms set in getHttpClient.
            client.getParams().setParameter("http.socket.timeout", SOCKET_TIMEOUT);
            client.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
            client.getParams().setParameter("http.connection-manager.timeout", CONNECTION_MANAGER_TIMEOUT);
            HttpResponse  resp = client.execute(request);
            if (DEG) {
                Log.d(TAG, "response ="+resp.getStatusLine().getStatusCode());
            }
            // A non-200 status returns null here instead of throwing, unlike executeGetHttp.
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK)  //服务器没有返回200
            {
                return  response;
            }
            entity = resp.getEntity();
            if (entity != null) {
                // The whole body is read as UTF-8 and must be a JSON object; otherwise
                // JSONException is thrown and passed on by rethrow.
                response = new ULibResponse(new JSONObject(EntityUtils.toString(entity, CHARSET)));
            }
        } catch (Throwable e) {
            // Catching Throwable and rethrowing it unchanged lets IOException and JSONException
            // reach the caller without a throws clause.
            throw rethrow(e);
        } finally {
            if(params != null){
                // The list is cleared after the request; the form entity already holds the encoded
                // text by then.
                params.clear();
            }
        }
        return response;
    }

    /**
     * 同步方式提交GET请求，注意是在调用线程上提交的，需要开启线程
     */
    public ULibResponse executeGetHttp() {
        List<NameValuePair> paramList = getRequestParams();
        try {
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append(UpgradeAndAuxiliaryConstant.HOST_URL);
            String paramString = URLEncodedUtils.format(paramList, CHARSET);
            if (!TextUtils.isEmpty(paramString)) {
                // Example: pkgname=com.example and vercode=3 give
                // HOST_URL?pkgname=com.example&vercode=3&..., with each name and value URL-encoded
                // in UTF-8.
                sb.append("?").append(paramString);
            }
            HttpGet get = new HttpGet(sb.toString());
            HttpClient httpClient = getHttpClient();
            httpClient.getParams().setParameter("http.socket.timeout", SOCKET_TIMEOUT);
            httpClient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
            httpClient.getParams().setParameter("http.connection-manager.timeout", CONNECTION_MANAGER_TIMEOUT);

            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                // Any non-200 status, not only a timeout, becomes this Exception, which the catch
                // rethrows to the caller.
                throw new Exception("connect time out");
            }
            HttpEntity entity = response.getEntity();
            // A 200 reply without an entity returns null.
            return entity != null ? new ULibResponse(new JSONObject(EntityUtils.toString(entity, CHARSET))) : null;
        } catch (Throwable e) {
            throw rethrow(e);
        } finally {
            if (paramList != null) {
                paramList.clear();
            }
        }
    }


    /**
     * 以字节数组方式提交POST请求，map中的参数拼接到URL上
     * @param server
     * @param queryParams
     * @param data
     * @return
     */
    public ULibResponse executePostHttp(String server, Map<String, String>queryParams, byte[] data) {
        ULibResponse response = null;
        HttpPost  request = null;
        HttpClient client = null;
        HttpEntity entity = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try{
            String paramString = null;
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append(server);
            // queryParams goes into the URL query string, not into HTTP headers.
            if(queryParams != null&&!queryParams.isEmpty()){
                // Pairs follow the map's key iteration order, e.g. {"a":"1","b":"x y"} gives
                // server?a=1&b=x+y.
                Iterator<String> it = queryParams.keySet().iterator();
                while(it.hasNext()){
                    String key = it.next();
                    params.add(new BasicNameValuePair(key, queryParams.get(key)));
                }
                paramString = URLEncodedUtils.format(params, CHARSET);
                if (!TextUtils.isEmpty(paramString)) {
                    sb.append("?").append(paramString);
                }
            }
            // With a null or empty map, the URL is the server string exactly as given.
            request = new HttpPost(sb.toString());
            if(data != null){
                request.setEntity(new ByteArrayEntity(data));
            }
            client = getHttpClient();
            // All three timeouts here are 2 × 20000 = 40000 ms.
            client.getParams().setParameter("http.socket.timeout", CONNECTION_MANAGER_TIMEOUT*2);
            client.getParams().setParameter("http.connection.timeout", CONNECTION_MANAGER_TIMEOUT*2);
            client.getParams().setParameter("http.connection-manager.timeout", CONNECTION_MANAGER_TIMEOUT*2);
            HttpResponse resp = client.execute(request);
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK)  //服务器没有返回200
            {
                // A non-200 status returns null, as in the form POST.
                return response;
            }
            entity = resp.getEntity();
            if (entity != null) {
                response = new ULibResponse(new JSONObject(EntityUtils.toString(entity, CHARSET)));
            }
        } catch (Throwable e) {
            throw rethrow(e);
        } finally {
            params.clear();
        }
        return  response;
    }

    /** rethrows checked exceptions without declaring them */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
   
}
