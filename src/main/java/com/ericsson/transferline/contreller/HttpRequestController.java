/*
 * Talks to the cable-network server through the Apache HTTP client. Static methods fetch project
 * contacts, cable records and device records, and post port, device, tube seat and jump logs,
 * while two instance methods look up an update package and pass its download to the system
 * DownloadManager. Each request sent through the Apache client is built from gServerHostUrl plus a
 * fixed path and carries LoginActivity.gJWT, read at call time, as its Authorization header, so
 * that token has to be set before these methods are useful. Every method opens its own
 * DefaultHttpClient and calls execute synchronously, blocking its caller for the whole exchange.
 * The fetch and upload methods catch failures from the exchange and report them only through their
 * return value and the log.
 */
package com.ericsson.transferline.contreller;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.local.AppConfig;
import com.ericsson.transferline.sqlite.CableChangeLog;
import com.ericsson.transferline.sqlite.CableInfo;
import com.ericsson.transferline.sqlite.ContactInfo;
import com.ericsson.transferline.sqlite.DeviceInfo;
import com.ericsson.transferline.sqlite.ScanDeviceResult;
import com.ericsson.transferline.sqlite.ScanResultInfo;
import com.ericsson.transferline.sqlite.ScanResultInfoGC;
import com.ericsson.transferline.sqlite.UpdateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpRequestController {
    private final static String TAG = "HttpRequestController";
    /**
     * Read once from AppConfig.SERVICE_ADDRESS when the class loads; every path appended to it
     * starts with "/", so a base B gives B + "/api/cbnet/getCableById/42", and a base ending in
     * "/" would yield a doubled slash.
     */
    public static final String gServerHostUrl = AppConfig.SERVICE_ADDRESS;

    /**
     * Returns true as soon as any network the ConnectivityManager lists is CONNECTED, and false
     * when the service is absent, no networks are listed, or none is connected; each entry checked
     * is printed to standard output with its state and type name before the test.
     */
    public static boolean isNetworkAvailable(Activity activity)
    {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
        {
            return false;
        }
        else
        {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            // A null array and an empty one both fall through to the final false.
            if (info != null&& info.length>0)
            {
                for (int i = 0; i < info.length; i++)
                {
                    System.out.println(i + "===状态===" + info[i].getState());
                    System.out.println(i + "===类型===" + info[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        System.out.println(i + "===isNetworkAvailable OK===");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Asks the server for the update package of updateInfo's project and version, then queues its
     * download. Returns false only when there is no network or updateInfo is null; once the
     * request is attempted it returns true whether the reply was 200, another status, or an
     * exception.
     */
    private Boolean UpdatePortInfo(Activity activity, UpdateInfo updateInfo, DownloadManager downloadManager) {
        String strLang =  Locale.getDefault().getLanguage();
        if (!isNetworkAvailable(activity))
        {
            // A language code such as "en" selects the English message; any other code gets the
            // Chinese one.
            Toast.makeText(activity, strLang.endsWith("en")?"No network does not provide updates":"无网络不提供更新", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            if (updateInfo == null)
            {
                return false;
            }

            HttpClient client = new DefaultHttpClient();
            String url;
            // Path segments are projectId, _version and the default language code, joined without
            // URL encoding; project "7", version "3" and language "en" give base +
            // "/api/cbnet/getUpdatePorts/7/3/en".
            url = HttpRequestController.gServerHostUrl + "/api/cbnet/getUpdatePorts/" + updateInfo.projectId + "/" + updateInfo._version + "/"+Locale.getDefault().getLanguage();
            HttpGet get = new HttpGet(url);
            get.setHeader("Authorization", LoginActivity.gJWT);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.i(TAG, "========get result=2======" + url );
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                // 创建JSONObject对象
                JSONTokener jsonParser = new JSONTokener(result);
                // The reply must be a JSON object with fields hashSum and url; another shape or a
                // missing field throws into the catch below, and no download is queued.
                JSONObject responseObj = (JSONObject) jsonParser.nextValue();
                String hashSum = responseObj.getString("hashSum");
                String fileUrl = responseObj.getString("url");

                Log.i(TAG, "========get result=3====hashSum:" + hashSum + " fileUrl:"+fileUrl);

                // hashSum is read and logged; the url is passed on as a server-relative path that
                // downloadNewFile prefixes with the base.
                downloadNewFile(activity, fileUrl, downloadManager);
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "========get result=6======error:"+e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Queues a download of a server-relative file with the DownloadManager and returns the id from
     * enqueue, which returns without waiting for the file. The request allows Wi-Fi and mobile
     * networks and carries no Authorization header.
     */
    private long downloadNewFile(Activity activity, String fileUrl, DownloadManager downloadManager)
    {
        // fileUrl is expected as a path such as "/files/p.zip", giving base + "/files/p.zip"; a
        // full URL would be appended to the base as well.
        fileUrl = HttpRequestController.gServerHostUrl + fileUrl;
        Log.i(TAG, "========downloadNewFile======" + fileUrl);

        // A null manager is replaced by the activity's DownloadManager service, so callers may
        // pass null.
        if (downloadManager == null)
        {
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        Uri uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is fourteen digits of local time down to the second plus ".zip", so two
        // downloads queued within the same second get the same name.
        String destFileName = sDateFormat.format(new Date())+".zip";

        // The file lands in this activity's app-specific external Downloads directory.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, destFileName);
        Log.i(TAG, "========downloadNewFile==2===");
        return downloadManager.enqueue(request);
    }

    /**
     * Downloads a project's contact list, replaces that project's stored contacts with it, and
     * returns the new entries. Returns an empty list on a non-200 reply or a body of at most two
     * characters, and after an error returns whatever was collected before it.
     */
    public static Vector<ContactInfo> getProPersons(String mProjectId, SQLiteDatabase db){
        Vector<ContactInfo> allPersonList = new Vector<ContactInfo>();
        Log.i(TAG, "===> [1] getProPersons()");
        try {
            HttpClient client = new DefaultHttpClient();
            String url = HttpRequestController.gServerHostUrl + "/api/cbnet/getProPersons/" + mProjectId ;
            HttpGet get = new HttpGet(url);
            get.setHeader("Authorization", LoginActivity.gJWT);
            Log.i(TAG, "===> [1.2] getProPersons()"+url );

            // execute blocks here until the server answers or the client gives up.
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.i(TAG, "===> [2] getProPersons()" +url );
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                // Two characters or fewer covers an empty body, "{}" and "[]"; these return the
                // empty list without touching the database.
                if (result.length() <= 2)
                {
                    return allPersonList;
                }

                // 创建JSONObject对象
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject responseObj = (JSONObject) jsonParser.nextValue();
                // The value is discarded; the call only requires an "id" key, and a missing one
                // throws here, before the delete below, so the stored contacts stay intact.
                responseObj.getString("id");
                // Old rows for the project are removed before any new row is inserted; if a later
                // person lacks a field, the loop stops there and the table holds only the persons
                // inserted so far.
                ContactInfo.deleteContactInfo(db, mProjectId);

                JSONArray persons = responseObj.getJSONArray("persons");
                for (int i=0; i<persons.length(); i++)
                {
                    // Each person needs personName, mobile and certPosition; the entry joins the
                    // returned list before insertContactInfo writes it.
                    JSONObject objPerson = persons.getJSONObject(i);
                    String name = objPerson.getString("personName");
                    String phone = objPerson.getString("mobile");
                    String position = objPerson.getString("certPosition");

                    ContactInfo contactInfo = new ContactInfo(db);
                    contactInfo.mProjectId = mProjectId;
                    contactInfo.mName = name;
                    contactInfo.mPhone = phone;
                    contactInfo.mPosition = position;

                    allPersonList.add(contactInfo);
                    contactInfo.insertContactInfo();
                    Log.i(TAG, "===> contactInfo:{"+contactInfo.mProjectId+","+contactInfo.mName+ ","+contactInfo.mPhone+","+contactInfo.mPosition+"}");
                }

                Log.i(TAG, "===> [3] getProPersons() " );

            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "===> [4] getProPersons()  error:" + e.getMessage());
            e.printStackTrace();
        }

        // Reached after success, a non-200 reply or an exception, so an empty result cannot tell
        // an empty project from a failed fetch.
        return allPersonList;
    }

    /**
     * Fetches one cable record by id. Returns null for a body of at most two characters, a missing
     * field or any exception; a non-200 reply instead returns the empty CableInfo created here
     * with no fields set, not even cableId.
     */
    public  static CableInfo getCableInfo(String cableId)
    {
        CableInfo cableInfo = new CableInfo();

        Log.i(TAG, "========getCableInfo=1======");
        try {
            HttpClient client = new DefaultHttpClient();
            String url = HttpRequestController.gServerHostUrl + "/api/cbnet/getCableById/" + cableId ;
            HttpGet get = new HttpGet(url);
            get.setHeader("Authorization", LoginActivity.gJWT);
            Log.i(TAG, "========getCableInfo=1.2======" + url );
            HttpResponse response = client.execute(get);
            // Only status 200 is parsed; other statuses skip straight to returning the empty
            // cableInfo.
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.i(TAG, "========getCableInfo=2======" + url );
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                if (result.length() <= 2)
                {
                    return null;
                }

                // 创建JSONObject对象
                JSONTokener jsonParser = new JSONTokener(result);
                // The body must be a JSON object; an array or other value fails this cast and the
                // catch returns null.
                JSONObject objCable = (JSONObject) jsonParser.nextValue();

                cableInfo.cableVender = objCable.getString("cableVender");
                cableInfo.cableName = objCable.getString("cableName");
                cableInfo.cableBrand = objCable.getString("cableBrand");
                cableInfo.cableQualityTime = objCable.getString("cableQualityTime");
                cableInfo.cableLayingDate = objCable.getString("cableLayingDate");
                cableInfo.cableType = objCable.getString("cableType");
                cableInfo.cableProductDate = objCable.getString("cableProductDate");
                cableInfo.remark = objCable.getString("remark");
                cableInfo.cableState = objCable.getString("cableState");
                cableInfo.cableModel = objCable.getString("cableModel");
                // cableId is taken from the argument, not from the reply, so it matches the id the
                // caller asked for.
                cableInfo.cableId = cableId;

                Log.i(TAG, "========getCableInfo=3====");

            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "========getCableInfo=4======error:"+e.getMessage());
            e.printStackTrace();
            return null;
        }

        return cableInfo;
    }

    /**
     * Works like getCableInfo for a device: null on a short body, a missing field or an exception,
     * an empty DeviceInfo on a non-200 reply, and a filled one otherwise.
     */
    public  static DeviceInfo getDeviceInfo(String deviceId)
    {
        DeviceInfo deviceInfo = new DeviceInfo();

        Log.i(TAG, "========getDeviceInfo=1======");
        try {
            HttpClient client = new DefaultHttpClient();
            String url = HttpRequestController.gServerHostUrl + "/api/cbnet/getDeviceById/" + deviceId ;
            HttpGet get = new HttpGet(url);
            get.setHeader("Authorization", LoginActivity.gJWT);
            Log.i(TAG, "========getDeviceInfo=1.2======" + url );
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.i(TAG, "========getDeviceInfo=2======" + url );
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                if (result.length() <= 2)
                {
                    return null;
                }

                // 创建JSONObject对象
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject objDevice = (JSONObject) jsonParser.nextValue();
                deviceInfo.deviceName = objDevice.getString("deviceName");
                deviceInfo.deviceAddress = objDevice.getString("deviceAddress");
                deviceInfo.deviceModel = objDevice.getString("deviceModel");
                deviceInfo.deviceTypeId = objDevice.getString("deviceTypeId");
                deviceInfo.deviceProductDate = objDevice.getString("deviceProductDate");
                deviceInfo.deviceQualityTime = objDevice.getString("deviceQualityTime");
                deviceInfo.deviceLayingDate = objDevice.getString("deviceLayingDate");
                deviceInfo.devicePortNumber = objDevice.getString("devicePortNumber");
                deviceInfo.deviceBrand = objDevice.getString("deviceBrand");
                deviceInfo.deviceVender = objDevice.getString("deviceVender");
                deviceInfo.deviceRemark = objDevice.getString("deviceRemark");
                // deviceId is likewise copied from the argument rather than the reply.
                deviceInfo.deviceId = deviceId;

                Log.i(TAG, "========getDeviceInfo=3====");
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "========getDeviceInfo=4======error:"+e.getMessage());
            e.printStackTrace();
            return null;
        }

        return deviceInfo;
    }

    /**
     * Posts one port scan as a single-element JSON array to uploadScanLogs, such as
     * [{"portId":uuid,"scanTime":…,"username":…,"lang":"en"}], and returns true only for status
     * 200; any other status or exception gives false.
     */
    public static boolean uploadCablePortLog(ScanResultInfo scanResultInfo){
        Log.i(TAG, "========uploadCablePortLog result=0======");
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("charset", "UTF-8");
        client.getParams().setParameter("contentType", "application/json");

        String url = HttpRequestController.gServerHostUrl + "/api/cbnet/uploadScanLogs";
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/json");
        post.setHeader("charset", "utf-8");
        post.setHeader("Authorization", LoginActivity.gJWT);
        Log.i(TAG, "========uploadCablePortLog result=1======"+url);
        try {
            JSONObject scanLog = new JSONObject();
            // The port's uuid is sent under the key portId.
            scanLog.put("portId", scanResultInfo.uuid);
            scanLog.put("scanTime", scanResultInfo.scanTime);
            scanLog.put("username", scanResultInfo.username);
            // lang is the device's current language code, read at send time.
            scanLog.put("lang", Locale.getDefault().getLanguage());

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(scanLog);
            Log.i(TAG, "========uploadCablePortLog result=2======"+"jsonArray"+jsonArray.toString());
            // The body is encoded as UTF-8 explicitly, so non-ASCII user names are sent as UTF-8
            // bytes.
            post.setEntity(new StringEntity(jsonArray.toString(), "UTF-8"));

            HttpResponse response = client.execute(post);
            Log.i(TAG, "========uploadCablePortLog result=2======"+response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200)
            {
                Log.i(TAG, "========post result=uploadCablePortLog:===OK");
                return true;
            }
            else
            {
                Log.i(TAG,"========post result=uploadCablePortLog:===ERROR");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "========post result=uploadCablePortLog:===ERROR");
            return false;
        }
    }

    /**
     * Same request shape as uploadCablePortLog, sent to uploadDeviceScanLogs with the device
     * result's uuid as portId; true only on status 200.
     */
    public static boolean uploadDeviceLog(ScanDeviceResult scanDeviceResult){
        Log.i(TAG, "========scanDeviceResult start=0======");
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("charset", "UTF-8");
        client.getParams().setParameter("contentType", "application/json");
        String url = HttpRequestController.gServerHostUrl + "/api/cbnet/uploadDeviceScanLogs";
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/json");
        post.setHeader("charset", "utf-8");
        post.setHeader("Authorization", LoginActivity.gJWT);

        try {
            JSONObject scanLog = new JSONObject();
            scanLog.put("portId", scanDeviceResult.uuid);
            scanLog.put("scanTime", scanDeviceResult.scanTime);
            scanLog.put("username", scanDeviceResult.username);
            scanLog.put("lang", Locale.getDefault().getLanguage());

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(scanLog);
            post.setEntity(new StringEntity(jsonArray.toString(), "UTF-8"));

            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                return true;
            }
            else
            {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same shape again for a tube seat scan, sent to uploadPipeslotScanLogs; here portId carries
     * the result's code field rather than a uuid.
     */
    public static boolean uploadTubeSeatLog(ScanResultInfoGC scanResultInfoGC){
        Log.i(TAG, "========uploadTubeSeatLog start=0======");
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("charset", "UTF-8");
        client.getParams().setParameter("contentType", "application/json");
        String url = HttpRequestController.gServerHostUrl + "/api/cbnet/uploadPipeslotScanLogs";
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/json");
        post.setHeader("charset", "utf-8");
        post.setHeader("Authorization", LoginActivity.gJWT);

        try {
            JSONObject scanLog = new JSONObject();
            scanLog.put("portId", scanResultInfoGC.code);
            scanLog.put("scanTime", scanResultInfoGC.scanTime);
            scanLog.put("username", scanResultInfoGC.username);
            scanLog.put("lang", Locale.getDefault().getLanguage());

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(scanLog);
            post.setEntity(new StringEntity(jsonArray.toString(), "UTF-8"));

            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                return true;
            }
            else
            {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts one cable jump record to uploadJumpInfos as a one-element array, such as
     * [{"cableId":"C1","jumpSet":"true"}]; true only on status 200, false on any other status or
     * exception.
     */
    public static boolean uploadCableChangeLog(CableChangeLog info) {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("charset", "UTF-8");
        client.getParams().setParameter("contentType", "application/json");

        String url = HttpRequestController.gServerHostUrl + "/api/cbnet/uploadJumpInfos";
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/json");
        post.setHeader("charset", "utf-8");
        post.setHeader("Authorization", LoginActivity.gJWT);

        try
        {
            JSONObject objCableJump = new JSONObject();

            objCableJump.put("cableId", info.getCableId());
            // Only the exact string "1" maps to "true"; "0", any other text and null map to
            // "false", and calling equals on the literal keeps a null value from throwing. jumpSet
            // is sent as a string, not a JSON boolean.
            if ("1".equals(info.getCableJumpSet()))
            {
                objCableJump.put("jumpSet", "true");
            }
            else
            {
                objCableJump.put("jumpSet", "false");
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(objCableJump);
            // Unlike the scan-log uploads, no charset is passed here, so StringEntity's default
            // encoding applies to the body.
            post.setEntity(new StringEntity(jsonArray.toString()));

            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                return true;
            }
            else
            {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Sends all given jump records in one request to the same endpoint as the single-record
     * overload, so they succeed or fail together; an empty list posts "[]". Returns true only on
     * status 200; a null list or a null element throws inside the try and gives false.
     */
    public static boolean uploadCableChangeLog(List<CableChangeLog> cableChangeLogList) {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("charset", "UTF-8");
        client.getParams().setParameter("contentType", "application/json");

        String url = HttpRequestController.gServerHostUrl + "/api/cbnet/uploadJumpInfos";
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/json");
        post.setHeader("charset", "utf-8");
        post.setHeader("Authorization", LoginActivity.gJWT);

        try
        {
            JSONArray jsonArray = new JSONArray();

            for (CableChangeLog cableChange : cableChangeLogList)
            {
                JSONObject objCableJump = new JSONObject();
                objCableJump.put("cableId", cableChange.getCableId());

                // The same "1"-to-"true" rule as the single-record version, applied to each
                // element.
                if ("1".equals(cableChange.getCableJumpSet()))
                {
                    objCableJump.put("jumpSet", "true");
                }
                else
                {
                    objCableJump.put("jumpSet", "false");
                }
                jsonArray.put(objCableJump);
            }

            // Also built without a charset, matching the single-record overload.
            post.setEntity(new StringEntity(jsonArray.toString()));

            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                return true;
            }
            else
            {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
