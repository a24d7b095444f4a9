/*
 * Shows a list of proxied apps as rows with an icon and a name, and turns a row click into a
 * callback that carries that row's ProxyAppInfo. The adapter only reports clicks. Opening the app
 * is left to openAppInfo, which a listener may call: custom entries with a jump URL go to a
 * browser chooser, other entries are launched by package name, and each path logs an analytics
 * event.
 */
package com.belvolin.proxy.vpn.fast.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvolin.proxy.vpn.fast.ssandroid.model.ProxyAppInfo;
import com.zalsafen.common.AndroidIdUtil;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import java.util.List;

public class ConnectedProxyAppAdapter extends RecyclerView.Adapter<ConnectedProxyAppAdapter.ProxyViewHolder> {

    /**
     * Read directly on every count and bind and never copied here, so changes to the caller's list
     * appear once the caller notifies the adapter.
     */
    private List<ProxyAppInfo> mData;
    private LayoutInflater mInflater;
    private OnAppItemClickListener mOnAppItemClickListener;

    public ConnectedProxyAppAdapter(List<ProxyAppInfo> data) {
        mData = data;
    }



    public static class ProxyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvAppName;
        private ImageView mIvAppIcon;

        public ProxyViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvAppIcon = itemView.findViewById(R.id.iv_app_icon);
            mTvAppName = itemView.findViewById(R.id.tv_app_name);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns without doing anything when no installed activity can handle the view intent, which
     * keeps startActivity from failing; otherwise the user picks a handler through a chooser
     * titled by the fixed string.
     */
    public static void openBrowser(Context context, String url) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = Uri.parse(url);
        intent.setData(uri);


        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }

    }

    /**
     * A custom entry with a null or empty jump URL falls through to the package launch below. The
     * analytics label tells the two paths apart: the app name for a custom link, the literal "app"
     * for a launch by package.
     */
    public void openAppInfo(Context context,ProxyAppInfo appInfo){
        if(appInfo.isCustom() && !TextUtils.isEmpty(appInfo.getJumpUrl())){
            openBrowser(context, appInfo.getJumpUrl());
            AnalyticsUtils.logEvent(null,"click_result_page_item_custom_app",appInfo.getAppName());
            return;
        }

        AndroidIdUtil.openApp(context, appInfo.getAppName(), appInfo.getPackageName());
        AnalyticsUtils.logEvent(null,"click_result_page_item_custom_app","app");


    }

    public void setOnAppItemClickListener(OnAppItemClickListener onAppItemClickListener) {
        mOnAppItemClickListener = onAppItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ProxyViewHolder holder, int position) {
        ProxyAppInfo proxyAppInfo = mData.get(position);
        holder.mIvAppIcon.setImageDrawable(proxyAppInfo.getAppIcon());
        holder.mTvAppName.setText(proxyAppInfo.getAppName());

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; with none set, the click is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnAppItemClickListener != null) {
                    mOnAppItemClickListener.onAppItemClick(proxyAppInfo);
                }
            }
        });
    }

    @NonNull
    @Override
    public ProxyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = mInflater.inflate(R.layout.connected_result_proxy_apps, parent, false);
        return new ProxyViewHolder(itemView);
    }

    public interface OnAppItemClickListener {
        void onAppItemClick(ProxyAppInfo proxyAppInfo);
    }
}
