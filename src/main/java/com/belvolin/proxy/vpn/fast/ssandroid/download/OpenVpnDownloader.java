/*
 * Downloads a server list file from a default address or from a queue of extra links, parses it
 * into OpenServer records and stores them, and stops trying further links once one file yields any
 * servers. downloadDefaultLink or enqueueLinks starts a chain. Each download's completion or error
 * calls downloadFromExtraLink, which polls the next queued link until the static flags show that a
 * list was found. The flags and queue are static and shared by callbacks that run on network and
 * thread-pool threads. fetchCountryInfo stands apart: it asks a public IP lookup service for the
 * country code and passes it to CountryPermissionManager.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.download;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.event.VpnStateEvent;
import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDataHelper;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.prefs.SessionPreferences;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.belvolin.proxy.vpn.fast.ssandroid.model.IpInfoBean;
import com.belvolin.proxy.vpn.fast.ssandroid.model.OpenVpnLinkResult;
import com.belvolin.proxy.vpn.fast.util.encoding.Base64Util;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.gson.Gson;
import com.zalsafen.common.ThreadPools;
import com.zalsafen.common.analytics.AnalyticsUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class OpenVpnDownloader {
    /**
     * Extra download links waiting their turn; enqueueLinks refills it and downloadFromExtraLink
     * removes one entry per attempt.
     */
    public static LinkedList<String> linkQueue = new LinkedList<>();
    /**
     * Set as soon as any download with isDefault true starts; extra links are tried only after
     * this is true.
     */
    static boolean requestedDefault = false;
    /**
     * Set once a parsed file adds at least one server; after that no further extra link is
     * started.
     */
    static boolean doNotNeedDownloadFromExtraLink = false;
    /**
     * True while a default download started with isFirst is in flight; it blocks a second default
     * request and all extra-link downloads until that request completes or fails.
     */
    static boolean isDownloadingDefault = false;

    /**
     * With isFirst true, starts the default download, marks it in progress and stores the start
     * time in milliseconds in session preferences. With isFirst false, retries the same address
     * only if a default request was already made and no list has been found yet. Returns at once
     * while a default download is running.
     */
    public static void downloadDefaultLink(boolean isFirst) {
        AppLogger.debug("RequestHelper", "downloadDefaultLink isDownloadingDefault=" + isDownloadingDefault + ",isDirectly=" + isFirst);
        if (isDownloadingDefault) {
            return;
        }

        if (isFirst) {
            isDownloadingDefault = true;
            SessionPreferences.getInstance().saveLong("last_dowanload_default_link",System.currentTimeMillis());
            downloadOpenVpnFile(new String(Base64Util.decode("aHR0cDovL3d3dy52cG5nYXRlLm5ldC9hcGkvaXBob25lLw==".getBytes()))
                    , true);
        } else {
            if (requestedDefault) {
                if (!doNotNeedDownloadFromExtraLink) {
                    // Passes isDefault false, so this retry neither sets nor clears
                    // isDownloadingDefault and does not block extra links.
                    downloadOpenVpnFile(new String(Base64Util.decode("aHR0cDovL3d3dy52cG5nYXRlLm5ldC9hcGkvaXBob25lLw==".getBytes()))
                            , false);
                }
            }
        }


    }

    /**
     * Sends an asynchronous GET and returns at once. The country code is set only if the reply
     * parses and its status equals "success", ignoring case. Network failures, a missing body and
     * parse errors are dropped, which leaves the country code unchanged.
     */
    public static void fetchCountryInfo(){
        AppLogger.info("CountryPermissionManager","getIpInfo");
        OkHttpClient client = new OkHttpClient();
        Request ipInfoRequest = new Request.Builder()
                .url("http://ip-api.com/json")
                .get()
                .build();
        Call newCall = client.newCall(ipInfoRequest);
        newCall.enqueue(new Callback() {
            // A network failure is ignored and no retry is made.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() == null){
                    return;
                }
                String result = null;
                try {
                    // The body can be read only once; if reading it fails, the callback ends
                    // without touching the country code.
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try{
                    Gson gson = new Gson();
                    IpInfoBean ipInfoBean = gson.fromJson(result, IpInfoBean.class);
                    AppLogger.info("CountryPermissionManager","ipInfoBean="+ipInfoBean);
                    if(ipInfoBean != null &&"success".equalsIgnoreCase(ipInfoBean.getStatus())){
                        CountryPermissionManager.getInstance().setIpCountryCode(ipInfoBean.getCountryCode());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the whole queue with the URLs from a result whose ok flag is true and whose link
     * list is non-empty, then tries to start the first one. A null, failed or empty result leaves
     * the queue as it was. For example, links [a, b] give a queue of a then b, and a is polled at
     * once if the guards in downloadFromExtraLink allow it.
     */
    public static void enqueueLinks(OpenVpnLinkResult openVpnLinkResult) {
        if (openVpnLinkResult == null || !openVpnLinkResult.isOk()) {
            return;
        }

        if (!ListUtils.isEmpty(openVpnLinkResult.getLinks())) {
            List<OpenVpnLinkResult.LinksBean> linksBeans = openVpnLinkResult.getLinks();
            // Clearing drops any links left over from an earlier result, so only the newest list
            // is tried.
            linkQueue.clear();
            for (int i = 0; i < linksBeans.size(); i++) {
                OpenVpnLinkResult.LinksBean linksBean = linksBeans.get(i);
                linkQueue.add(linksBean.getUrl());
            }

            //添加到队列后,执行下载
            downloadFromExtraLink();
        }
    }

    /**
     * Starts the next queued link only if a default request has been made, no list has been found
     * and no default download is in progress; otherwise the queue is left as it is for a later
     * call. Each call removes at most one link, and the next call comes from that download's
     * completion or error, so links are tried one after another. An empty queue ends the chain.
     */
    public static void downloadFromExtraLink() {
        AppLogger.debug("RequestHelper",
                "downloadOpenVpnFileFromExtraLink haveRequestDefault=" + requestedDefault
                        + ", doNotNeedDownloadFromExtraLink=" + doNotNeedDownloadFromExtraLink
                        + ",isDownloadingDefault=" + isDownloadingDefault);
        if (!requestedDefault) {
            return;
        }

        if (doNotNeedDownloadFromExtraLink) {
            return;
        }
        if (isDownloadingDefault) {
            return;
        }
        String link = linkQueue.poll();
        if (link != null) {
            downloadOpenVpnFile(link, false);
        }
    }

    /**
     * Downloads url into the app cache directory under a file name that is the Base64 of the URL,
     * so each URL maps to one cache file. Completion hands that file to parseCsvFile. Failure
     * moves on to the next extra link unless a list was already found. With isDefault true, it
     * records that a default request was made and clears isDownloadingDefault when the request
     * ends either way.
     */
    public static void downloadOpenVpnFile(final String url, final boolean isDefault) {
        // The same string is the file name, the request tag and the name parseCsvFile reopens, so
        // the three must stay equal.
        final String token = new String(Base64Util.encode(url.getBytes()));
        AppLogger.debug("RequestHelper", "downloadOpenVpnFile link=" + url + ", isDefault=" + isDefault + ",thread=" + Thread.currentThread().getName());
        if (isDefault) {
            requestedDefault = true;
        }
        AnalyticsUtils.logTypedEvent("NODE", "splash_request_open_csv", "start","",url);

        // Each call builds its own client with 10-second connect, read and write timeouts, so an
        // unresponsive link ends in onError and the chain moves on.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS) //设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        ANRequest.DownloadBuilder downloadBuilder = AndroidNetworking.download(url,
                App.getInstance().getCacheDir().getPath(),
                token);
        downloadBuilder.setTag(token);
        downloadBuilder.setPriority(Priority.MEDIUM);
        downloadBuilder.setOkHttpClient(okHttpClient);
        ANRequest downloadRequest = downloadBuilder.build();
        // Progress is not used.
        downloadRequest.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {
            }
        });
        downloadRequest.startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                //下载成功并解析
                AppLogger.debug("RequestHelper", "onDownloadComplete link=" + url + ",thread=" + Thread.currentThread().getName());
                // The flag is cleared before parsing so that the parse step's fallback call to
                // downloadFromExtraLink is not blocked.
                if(isDefault){
                    isDownloadingDefault = false;
                }
                // The parse marks the list as found, or goes on to the next link.
                parseCsvFile(token,url);
                AnalyticsUtils.logTypedEvent("NODE", "splash_request_open_csv", "complete","",url);
            }

            @Override
            public void onError(ANError anError) {
                AppLogger.error("RequestHelper", "onError error=" +
                        anError + ", link=" + url);
                AnalyticsUtils.logTypedEvent("NODE", "splash_request_open_csv", "error", anError.getMessage(),url);
                // Also cleared on error; otherwise downloadFromExtraLink would return early and no
                // extra link would ever be tried.
                if(isDefault){
                    isDownloadingDefault = false;
                }
                if(!doNotNeedDownloadFromExtraLink){
                    downloadFromExtraLink();
                }
            }
        });
    }

    /**
     * Runs on a fixed thread pool. It reads the cached file line by line, skips the first two
     * lines and turns each later line into an OpenServer through parseLine, dropping lines that
     * parseLine rejects. When at least one server is parsed, non-history rows are deleted from the
     * database and the new list is inserted, with entries whose IP matches a history entry flagged
     * as in history. Any added server sets doNotNeedDownloadFromExtraLink and posts a
     * VpnStateEvent; otherwise the next extra link is tried.
     */
    private static void parseCsvFile(final String fileName, final String link) {
        ThreadPools.getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("RequestHelper", "parseCSVFile start link=" + link);
                BufferedReader br = null;
                try {
                    // If the file cannot be opened, br stays null, parsing is skipped and control
                    // falls through to the next-link step.
                    br = new BufferedReader(new FileReader(App.getInstance().getCacheDir().getPath().concat("/").concat(fileName)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String line = "";
                if (br != null) {
                    try {
                        List<OpenServer> openServerList = new ArrayList<>();
                        int index = 0;
                        int countAdded = 0;//添加上数据库的条数
                        while ((line = br.readLine()) != null) {
                            if (index >= 2) {
                                OpenServer openServer = OpenServerDataHelper.INSTANCE.parseLine(line);
                                if (openServer != null) {
                                    openServerList.add(openServer);
                                    countAdded++;
                                }
                            }
                            index++;
                        }
                        if (!ListUtils.isEmpty(openServerList)) {
                            //移除非历史的数据,,将新获取到的list加入数据库
                            //写数据库的第一步是先清空非历史数据,然后标出当前有多少历史项,下载下来的数据中标出是否是历史
                            List<OpenServer> historyList = OpenServerDataHelper.INSTANCE.getHistoryServers();
                            // Downloaded servers are matched to history entries by IP only.
                            List<String> historyKeys = new ArrayList<>();
                            if (!ListUtils.isEmpty(historyList)) {
                                for (int historyIndex = 0; historyIndex < historyList.size(); historyIndex++) {
                                    OpenServer openServerHistory = historyList.get(historyIndex);
                                    historyKeys.add(openServerHistory.getIp());
                                }
                            }
                            AppLogger.debug("RequestHelper", "parseCSVFile deleteAllNotInHisgtory start");
                            // Only non-history rows are removed, so history rows stay, and
                            // insertServers then adds the whole new list.
                            int deleteCount = OpenServerDataHelper.INSTANCE.deleteNonHistoryServers();
                            AppLogger.debug("RequestHelper", "parseCSVFile deleteAllNotInHistory end delete=" + deleteCount);
                            if (!ListUtils.isEmpty(historyKeys)) {
                                for (int openServerIndex = 0; openServerIndex < openServerList.size(); openServerIndex++) {
                                    OpenServer openServer = openServerList.get(openServerIndex);
                                    if (historyKeys.contains(openServer.getIp())) {
                                        openServer.setInHistory(true);
                                    }
                                }
                            }
                            OpenServerDataHelper.INSTANCE.insertServers(openServerList);
                        }
                        // countAdded equals the size of openServerList, so this holds exactly when
                        // the insert above ran.
                        if (countAdded > 0) {
                            doNotNeedDownloadFromExtraLink = true;
                            AppLogger.error("RequestHelper", "parseCSVFile count=" + countAdded + ", link=" + link);
                            EventBus.getDefault().post(new VpnStateEvent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after a failed open and after a parse that found nothing, so the chain
                // keeps going until a file yields servers or the queue is empty.
                if (!doNotNeedDownloadFromExtraLink) {
                    downloadFromExtraLink();
                }
            }
        });
    }

}
