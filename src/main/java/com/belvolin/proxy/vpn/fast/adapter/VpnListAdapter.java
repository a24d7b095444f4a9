/*
 * Builds a flat, expandable server list from three row kinds: country group headers, open servers
 * and SS nodes, each with its own holder and layout chosen by the item's type. A header click
 * expands or collapses the group by inserting or removing its child items in the shared data list,
 * right after the header. Rows color their quality label and highlight the server currently in
 * use. On click they log analytics and start a connection; locked SS nodes instead send the user
 * to a coin task screen or an unlock popup, depending on remote switches.
 */
package com.belvolin.proxy.vpn.fast.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvolin.proxy.vpn.fast.activity.BaseActivity;
import com.belvolin.proxy.vpn.fast.adapter.item.ListItem;
import com.belvolin.proxy.vpn.fast.adapter.item.NodeItem;
import com.belvolin.proxy.vpn.fast.adapter.item.ServerGroup;
import com.belvolin.proxy.vpn.fast.adapter.item.ServerItem;
import com.belvolin.proxy.vpn.fast.logic.AdvancedPopupConfigManager;
import com.belvolin.proxy.vpn.fast.dialog.VpnPopupDialogs;
import com.belvolin.proxy.vpn.fast.event.ServerSelectEvent;
import com.belvolin.proxy.vpn.fast.open.OpenManager;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.SsManager;
import com.belvolin.proxy.vpn.fast.ssandroid.VpnInfoLauncher;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;
import com.belvolin.proxy.vpn.fast.util.CountryNames;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalsafen.cointask.activity.CoinTaskMainActivity;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.util.CoinRewardTracker;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class VpnListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the holders: ParentViewHolder adds and removes group children in this list
     * directly, so the list passed in must be mutable and kept in display order.
     */
    private List<ListItem> mData;
    private LayoutInflater mInflater;
    private OnScrollListener mOnScrollListener;

    /**
     * The inflater is taken once from the given context and used for every row type.
     */
    public VpnListAdapter(Context context, List<ListItem> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show until data is set.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item supplies its own type: 1 must be a ServerGroup, 2 a ServerItem and 3 a
        // NodeItem, because onBindViewHolder casts the item to match the holder class created for
        // that type.
        return mData == null ? 0 : mData.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItem item = mData.get(position);
        // Dispatches on the holder class, which onCreateViewHolder chose from the same item's
        // type.
        if (holder instanceof ParentViewHolder) {
            ((ParentViewHolder) holder).bindData(this, position, (ServerGroup) item);
        } else if (holder instanceof OpenServerViewHolder) {
            ((OpenServerViewHolder) holder).bindData(this, position, (ServerItem) item);
        } else if (holder instanceof SSServerViewHolder) {
            ((SSServerViewHolder) holder).bindData(this, position, (NodeItem) item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 1: country group, 2: open server, 3: ss server
        if (viewType == 1) {
            holder = new ParentViewHolder(mInflater.inflate(R.layout.recycler_item_vpn_list_parent, parent, false));
        } else if (viewType == 2) {
            holder = new OpenServerViewHolder(mInflater.inflate(R.layout.recycler_item_vpn_list_open_server, parent, false));
        } else if (viewType == 3) {
            holder = new SSServerViewHolder(mInflater.inflate(R.layout.recycler_item_vpn_list_ss_server, parent, false));
        } else {
            holder = new ParentViewHolder(mInflater.inflate(R.layout.recycler_item_vpn_list_parent, parent, false));
        }
        return holder;
    }

    public static class ParentViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvCountry;
        private TextView mTvCountry;
        private TextView mTvNodeCount;
        private ImageView mIvFlag;
        private TextView mTvQuality;
        /**
         * Kept so the quality switch below can read the count from the stored group; during a bind
         * it is the same object as the parameter.
         */
        private ServerGroup mParentItemBean;

        public ParentViewHolder(@NonNull View itemView) {
            super(itemView);

            mIvCountry = itemView.findViewById(R.id.iv_country);
            mTvCountry = itemView.findViewById(R.id.tv_country);
            mTvNodeCount = itemView.findViewById(R.id.tv_node_count);
            mIvFlag = itemView.findViewById(R.id.iv_flag);
            mTvQuality = itemView.findViewById(R.id.tv_quality);

        }

        /**
         * Country codes are lowercased to find a drawable of the same name, and "do" becomes "dom"
         * because a Java keyword can't be a resource name. Every view is set again on each bind,
         * since holders are reused across rows.
         */
        public void bindData(VpnListAdapter adapter, int position, ServerGroup parentItemBean) {
            mParentItemBean = parentItemBean;
            String countryName = parentItemBean.getCountryCode().toLowerCase(Locale.ROOT);
            if (countryName.equals("do")) {
                countryName = "dom";
            }
            Glide.with(itemView.getContext()).load(itemView.getContext().getResources().getIdentifier(countryName, "drawable", itemView.getContext().getPackageName())).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(45, 35, RoundedCornersTransformation.CornerType.ALL))).into(mIvCountry);
            mTvCountry.setText(parentItemBean.getCountryName());

            // Shows the child count in brackets, whether or not the group is expanded; e.g. a
            // group with 4 servers reads "(4)".
            mTvNodeCount.setText("(" + parentItemBean.getItems().size() + ")");
            // The arrow follows the saved expanded state, so a group left open keeps its open
            // arrow when its row is rebound after scrolling.
            mIvFlag.setImageResource(parentItemBean.isExpanded() ? R.mipmap.ic_arrow_on : R.mipmap.ic_arrow_down);

            int quality;
            int qualityColor;
            // Maps the group's count to a quality: 1 is low, 2 medium, 3 high, and anything else
            // falls back to low.
            switch (mParentItemBean.getCount()) {
                case 1:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_low);
                    quality = R.string.quality_low;
                    break;
                case 2:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_medium);
                    quality = R.string.quality_medium;
                    break;
                case 3:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_high);
                    quality = R.string.quality_high;
                    break;
                default:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_low);
                    quality = R.string.quality_low;
                    break;
            }

            mTvQuality.setText(quality);
            mTvQuality.setTextColor(qualityColor);

            // 看看该选择国家之下是否可以匹配上
            if (OpenManager.Companion.getInstance().getCurrentServer() != null && parentItemBean.getTags().contains(OpenManager.Companion.getInstance().getCurrentServer().getHostName())) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.activeServer));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.inactiveServer));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapse removes the children by equality and notifies a range starting one
                    // past the header, and expand inserts them at that same spot. E.g. a header at
                    // adapter position 2 with 3 children fills positions 3 to 5 when opened and
                    // frees those same positions when closed. The header itself is not rebound, so
                    // the arrow is updated by hand below.
                    if (parentItemBean.isExpanded()) {
                        parentItemBean.setExpanded(false);
                        adapter.mData.removeAll(parentItemBean.getItems());
                        adapter.notifyItemRangeRemoved(getAdapterPosition() + 1, parentItemBean.getItems().size());

                    } else {
                        parentItemBean.setExpanded(true);
                        adapter.mData.addAll(getAdapterPosition() + 1, parentItemBean.getItems());
                        adapter.notifyItemRangeInserted(getAdapterPosition() + 1, parentItemBean.getItems().size());
                    }
                    // 更新箭头
                    mIvFlag.setImageResource(parentItemBean.isExpanded() ? R.mipmap.ic_arrow_on : R.mipmap.ic_arrow_down);

                }
            });
        }
    }

    public static class OpenServerViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageFlag;
        private TextView mTextCountry;
        private TextView mTextQuality;
        private TextView mTvNodeInfo;
        private ImageView mIvPoint;
        private Drawable mPointDrawable;
        private TextView mTvTextDelay;
        private TextView mTvTips;

        public OpenServerViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageFlag = itemView.findViewById(R.id.imageFlag);
            mTextCountry = itemView.findViewById(R.id.textCountry);
            mTextQuality = itemView.findViewById(R.id.textQuality);
            mTvNodeInfo = itemView.findViewById(R.id.tv_node_info);
            mTvTips = itemView.findViewById(R.id.tv_tips);
            mIvPoint = itemView.findViewById(R.id.iv_point);
            mTvTextDelay = itemView.findViewById(R.id.tv_text_delay);

            // Mutated and wrapped once per holder and retinted on every bind, so one row's tint
            // leaves the other rows' dots alone. The wrapper lets setTint apply on older API levels.
            Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.ic_circle_network);
            mPointDrawable = DrawableCompat.wrap(drawable.mutate());


        }

        /**
         * Rows whose ServerItem carries no server are left unbound.
         */
        public void bindData(VpnListAdapter adapter, int position, ServerItem serverItem) {
            OpenServer server = serverItem.getServer();
            if (server == null) {
                return;
            }
            String flagName = server.getCountryShort().toLowerCase(Locale.ROOT);
            if (flagName.equals("do")) {
                flagName = "dom";
            }
            Glide.with(itemView.getContext()).load(itemView.getContext().getResources().getIdentifier(flagName, "drawable", itemView.getContext().getPackageName())).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(45, 35, RoundedCornersTransformation.CornerType.ALL))).into(mImageFlag);


            // Prefers the name from CountryNames, keyed by the short code as given, and falls back
            // to the server's own long name when the map has no entry.
            String countryName = CountryNames.getCountries().get(server.getCountryShort());
            if (countryName == null) {
                countryName = server.getCountryLong();
            }
            mTextCountry.setText(countryName);

            int quality;
            int qualityColor;
            // Same mapping as the group header, here taken from the server's own quality: 1 low, 2
            // medium, 3 high, any other value low. The chosen color also tints the status dot.
            switch (server.getQuality()) {
                case 1:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_low);
                    quality = R.string.quality_low;
                    break;
                case 2:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_medium);
                    quality = R.string.quality_medium;
                    break;
                case 3:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_high);
                    quality = R.string.quality_high;
                    break;
                default:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_low);
                    quality = R.string.quality_low;
                    break;
            }

            mTextQuality.setText(quality);
            mTextQuality.setTextColor(qualityColor);

            DrawableCompat.setTint(mPointDrawable, qualityColor);
            mIvPoint.setImageDrawable(mPointDrawable);

            // Ping is shown as a plain number with a suffix, e.g. 120 becomes "120ms".
            mTvTextDelay.setText(server.getPing() + "ms");

            // With AppLogger.debug set, an info line shows "[UDP]" or "[TCP]" followed by IP,
            // quality, speed, score and session count, separated by "|".
            if (AppLogger.debug) {
                String nodeInfo = server.isUdp() ? "[UDP]" : "[TCP]";
                nodeInfo += server.getIp() + "|" + server.getQuality() + "|" + server.getSpeed() + "|" + server.getScore() + "|" + server.getNumVpnSessions();
                mTvNodeInfo.setVisibility(View.VISIBLE);
                mTvNodeInfo.setText(nodeInfo);
            } else {
                mTvNodeInfo.setVisibility(View.GONE);
            }

            // The tips line is shown only for the "vn" and "kr" codes, checked on the lowercased
            // flag name.
            if ("vn".equals(flagName) || "kr".equals(flagName)) {
                mTvTips.setVisibility(View.VISIBLE);
            } else {
                mTvTips.setVisibility(View.GONE);
            }

            // Highlights the row whose host name equals that of the current open server; every
            // other row gets the inactive color, which also clears a highlight left on a reused
            // holder.
            if (OpenManager.Companion.getInstance().getCurrentServer() != null && OpenManager.Companion.getInstance().getCurrentServer().getHostName().equals(server.getHostName())) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.activeServer));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.inactiveServer));
            }

            // A click logs the server's IP, quality and country as three events, announces the
            // choice on the default EventBus, and then starts connecting to this server through
            // BaseActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_CLICK_SERVER", "open", "", server.getIp());
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_CLICK_SERVER_QUALITY", "open", "", server.getQuality() + "");
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_CLICK_SERVER_COUNTRY", "open", "", server.getCountryShort());
                    EventBus.getDefault().post(new ServerSelectEvent());
                    BaseActivity.newConnecting(itemView.getContext(), server, true, true, true);
                }
            });
        }
    }

    public static class SSServerViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageFlag;
        private ImageView mImageFlagLock;
        private TextView mTextCountry;
        private TextView mTextQuality;
        private TextView mTvNodeInfo;
        private ImageView mImageSignal;
        private TextView mTvTips;

        public SSServerViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageFlag = itemView.findViewById(R.id.imageFlag);
            mImageFlagLock = itemView.findViewById(R.id.imageFlagLock);
            mTextCountry = itemView.findViewById(R.id.textCountry);
            mTextQuality = itemView.findViewById(R.id.textQuality);
            mTvNodeInfo = itemView.findViewById(R.id.tv_node_info);
            mTvTips = itemView.findViewById(R.id.tv_tips);
            mImageSignal = itemView.findViewById(R.id.imageSignal);

        }

        /**
         * Node rows differ from open-server rows: a lock icon shows until the coin reward is
         * earned, the signal icon follows quality, and the country name comes only from
         * CountryNames.
         */
        public void bindData(VpnListAdapter adapter, int position, NodeItem nodeItem) {
            AdvancedNode node = nodeItem.getNode();
            String flagName = node.getCountry().toLowerCase(Locale.ROOT);
            if (flagName.equals("do")) {
                flagName = "dom";
            }

            if (CoinRewardTracker.isRewarded()) {
                mImageFlagLock.setVisibility(View.GONE);
            } else {
                mImageFlagLock.setVisibility(View.VISIBLE);
            }
            Glide.with(itemView.getContext()).load(itemView.getContext().getResources().getIdentifier(flagName, "drawable", itemView.getContext().getPackageName())).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(45, 35, RoundedCornersTransformation.CornerType.ALL))).into((ImageView) itemView.findViewById(R.id.imageFlag));

            int quality;
            int qualityColor;
            int imageSignalResid;
            // Quality 1, 2 and 3 pick the low, medium and high text, color and signal icon; any
            // other value, e.g. 0, uses the low set.
            switch (node.getQuality()) {
                case 1:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_low);
                    quality = R.string.quality_low;
                    imageSignalResid = R.mipmap.ic_level_low;
                    break;
                case 2:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_medium);
                    quality = R.string.quality_medium;
                    imageSignalResid = R.mipmap.ic_level_medium;
                    break;
                case 3:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_high);
                    quality = R.string.quality_high;
                    imageSignalResid = R.mipmap.ic_level_high;
                    break;
                default:
                    qualityColor = itemView.getContext().getResources().getColor(R.color.color_quality_low);
                    quality = R.string.quality_low;
                    imageSignalResid = R.mipmap.ic_level_low;
                    break;
            }
            mImageSignal.setImageResource(imageSignalResid);
            mTextQuality.setText(quality);
            mTextQuality.setTextColor(qualityColor);

            String countryName = CountryNames.getCountries().get(node.getCountry());
            mTextCountry.setText(countryName);


            if (AppLogger.debug) {
                // With AppLogger.debug set, the node's profile key is shown as its info line.
                String nodeInfo = node.getProfile().getKey();
                mTvNodeInfo.setVisibility(View.VISIBLE);
                mTvNodeInfo.setText(nodeInfo);
            } else {
                mTvNodeInfo.setVisibility(View.GONE);
            }

            if ("vn".equals(flagName) || "kr".equals(flagName)) {
                mTvTips.setVisibility(View.VISIBLE);
            } else {
                mTvTips.setVisibility(View.GONE);
            }

            // The active highlight needs a connection made at least once and a current node whose
            // profile key equals this node's. The null checks keep a missing current node or
            // profile from failing here.
            if (SsManager.getInstance().connectedOnce && SsManager.getInstance().advancedNode != null
                    && SsManager.getInstance().advancedNode.getProfile() != null
                    && SsManager.getInstance().advancedNode.getProfile().getKey().equals(node.getProfile().getKey())) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.activeServer));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.inactiveServer));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server event is logged only when the node has a profile, since the
                    // profile key is its label; the quality and country events are always logged.
                    if (node.getProfile() != null) {
                        AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_CLICK_SERVER", "ss", "", node.getProfile().getKey());
                    }
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_CLICK_SERVER_QUALITY", "ss", "", node.getQuality() + "");
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_CLICK_SERVER_COUNTRY", "ss", "", node.getCountry());

                    // A rewarded user gets the node info screen in either branch. For a locked
                    // node, two switches decide the result: with the advanced click switch off and
                    // coins enabled, the click opens the coin task screen and logs that entrance;
                    // otherwise it shows the unlock popup.
                    boolean advancedClickSwitch = AdvancedPopupConfigManager.Companion.getInstance().getPopupConfig().getAdvancedClickSwitch();

                    if(!advancedClickSwitch && CoinTaskConfig.getInstance().coinSwitchEnabled){
                        if (CoinRewardTracker.isRewarded()) {
                            VpnInfoLauncher.startVpnInfo(itemView.getContext(), node, true, false);
                        } else {
                            Intent intent = new Intent(itemView.getContext(), CoinTaskMainActivity.class);
                            itemView.getContext().startActivity(intent);
                            AnalyticsUtils.logPageEvent("entrance_coin_main", "VpnList", "item");
                        }
                    }else{
                        if (CoinRewardTracker.isRewarded()) {
                            VpnInfoLauncher.startVpnInfo(itemView.getContext(), node, true, false);
                        } else {
                            // The popup takes an Activity, so the row's context must be one; any
                            // other context fails this cast.
                            VpnPopupDialogs.INSTANCE.showGetAdvancedPopup((Activity) itemView.getContext(), node);
                        }
                    }




                }
            });

        }
    }

    /**
     * Swaps the list reference only and sends no change notice, so the caller refreshes the view
     * afterwards; later expands and collapses act on this new list.
     */
    public void setData(List<ListItem> data) {
        mData = data;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
    }
}
